package com.ralmeto.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.ralmeto.device.common.cache.db.CacheableDbPlanogram;
import com.ralmeto.device.common.cache.db.CacheableDbPlanogramAudit;
import com.ralmeto.device.common.cache.db.CacheableDbStore;
import com.ralmeto.device.common.cache.db.CacheableDbStoreAudit;
import com.ralmeto.device.common.cache.db.CacheableDbStorePlanogram;
import com.ralmeto.device.common.cache.db.CacheableDbTimeTracking;
import com.ralmeto.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads and writes the store, planogram, audit and time tracking tables. Every public method calls
 * getDb() before using db. Every read returns an empty list, not null, when nothing matches.
 */
public class DbPersistenceService {

    private static final String LOG_TAG;
    private static final LogService logService;

    private SQLiteDatabase db = null;

    public List<CacheableDbStore> getStoreList() throws Exception {
        logService.debug(LOG_TAG, "SQLLite querying all project list ");
        long startTime = System.currentTimeMillis();

        List<CacheableDbStore> storeList = new ArrayList<CacheableDbStore>();
        Cursor c = null;
        try {
            this.getDb();
            // No selection is given, so every store row is returned. An empty table or a null
            // cursor yields an empty list.
            c = db.query("table_store", null, null, null, null, null, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        CacheableDbStore store = this.readCacheableDbStoreFromCursor(c);
                        storeList.add(store);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);

            // Failures are logged and rethrown, so callers never get a partial list as if it were
            // complete. The cursor is still closed in finally.
            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return storeList;
    }

    /**
     * Resolves the store's planograms in two steps: first the link rows for the store, then the
     * planogram rows they point to.
     */
    public List<CacheableDbPlanogram> getStorePlanogramList(long storeId) throws Exception {
        List<CacheableDbPlanogram> planogramList = new ArrayList<CacheableDbPlanogram>();

        Cursor c = null;
        Cursor c2 = null;
        try {
            this.getDb();
            List<CacheableDbStorePlanogram> storePlanogramList = new ArrayList<CacheableDbStorePlanogram>();

            // The store id is bound as a string parameter rather than concatenated into the SQL.
            // The links are read in full before the second query is built from them.
            c = db.query("table_store_planogram", null, "store_planogram_storeId=? ", new String[] { "" + storeId }, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        CacheableDbStorePlanogram storeObj = readCacheableDbStorePlanogramFromCursor(c);
                        storePlanogramList.add(storeObj);
                    } while (c.moveToNext());
                }
            }

            // the leading 0 keeps the id list valid when the store has no planograms
            StringBuilder sql = new StringBuilder();
            sql.append("select * from table_planogram where planogram_id in (0");

            // Ids are appended as bare numbers. Planograms 7 and 9 give "... planogram_id in
            // (0,7,9)".
            for (CacheableDbStorePlanogram spObj : storePlanogramList) {
                sql.append(",").append(spObj.getPlanogramId());
            }

            sql.append(")");

            // Each planogram row matches the IN list at most once, so a planogram linked twice to
            // the store is still returned once.
            c2 = db.rawQuery(sql.toString(), null);

            if (c2 != null) {
                if (c2.moveToFirst()) {
                    do {
                        CacheableDbPlanogram planogram = readCacheableDbPlanogramFromCursor(c2);
                        planogramList.add(planogram);
                    } while (c2.moveToNext());
                }
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);

            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
            if (c2 != null) {
                c2.close();
            }
        }

        return planogramList;
    }

    /**
     * A null or empty list returns at once and never touches the database. Every element must be a
     * CacheableDbPlanogramAudit.
     */
    public void savePlanogramAuditList(Vector planogramAuditList) throws Exception {
        if (planogramAuditList != null && planogramAuditList.size() > 0) {
            DatabaseUtils.InsertHelper bulkInsert = null;
            try {
                this.getDb();
                bulkInsert = new DatabaseUtils.InsertHelper(db, "table_planogram_audit");

                final int colIdIndex = bulkInsert.getColumnIndex("planogram_audit_id");
                final int colStoreIdIndex = bulkInsert.getColumnIndex("planogram_audit_store_id");
                final int colPlanogramIdIndex = bulkInsert.getColumnIndex("planogram_audit_planogram_id");
                final int colDataIndex = bulkInsert.getColumnIndex("planogram_audit_data");
                final int colCreatedDateIndex = bulkInsert.getColumnIndex("planogram_audit_created_date");

                try {
                    // All rows go in one transaction, so the batch commits whole or not at all. A
                    // bad element, such as one of the wrong type, fails the cast, skips
                    // setTransactionSuccessful and rolls back every row already bound.
                    db.beginTransaction();

                    for (int i = 0; i < planogramAuditList.size(); i++) {
                        CacheableDbPlanogramAudit obj = (CacheableDbPlanogramAudit) planogramAuditList.get(i);
                        // This clears the previous row's bindings. Any column not bound below is
                        // inserted as null.
                        bulkInsert.prepareForInsert();
                        bulkInsert.bind(colIdIndex, obj.getPlanogramAuditId());
                        bulkInsert.bind(colDataIndex, obj.getDataInJson());
                        bulkInsert.bind(colCreatedDateIndex, obj.getCreatedDate());
                        bulkInsert.bind(colStoreIdIndex, obj.getStoreId());
                        bulkInsert.bind(colPlanogramIdIndex, obj.getPlanogramId());

                        bulkInsert.execute();
                    }

                    db.setTransactionSuccessful();
                } finally {
                    // This always runs. Closing the helper and ending the transaction here means a
                    // failed row still rolls back and releases the helper before the exception
                    // reaches the outer catch.
                    bulkInsert.close();
                    db.endTransaction();
                }

            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting product list ", e);

                throw e;
            }

            // Logged only after the transaction has been ended without an exception.
            logService.debug(LOG_TAG, "SQLLite returned inserting records " + planogramAuditList.size());
        }
    }

    public List<CacheableDbPlanogramAudit> getStorePlanogramAuditList(long storeId, long planogramId) throws Exception {
        logService.debug(LOG_TAG, "SQLLite querying all project list ");
        long startTime = System.currentTimeMillis();

        List<CacheableDbPlanogramAudit> auditList = new ArrayList<CacheableDbPlanogramAudit>();
        Cursor c = null;
        try {
            this.getDb();

            String whereStr = "planogram_audit_planogram_id=? and planogram_audit_store_id=? ";
            String[] args = new String[2];
            // Arg order must follow the placeholders in whereStr: planogram id first, then store
            // id.
            args[0] = "" + planogramId;
            args[1] = "" + storeId;
            // The final null is the row limit, so every matching audit is returned.
            c = db.query("table_planogram_audit", null, whereStr, args, null, null, null, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        CacheableDbPlanogramAudit audit = this.readCacheableDbPlanogramAuditFromCursor(c);
                        auditList.add(audit);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);

            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return auditList;
    }

    /**
     * A null or empty list returns without building a statement, which also keeps "in ()" from
     * ever being produced.
     */
    public void removePlanogramAuditList(Vector removeList) throws Exception {
        if (removeList != null && removeList.size() > 0) {
            try {
                this.getDb();

                StringBuilder sql = new StringBuilder();
                sql.append("delete from  ");
                sql.append("table_planogram_audit");
                sql.append(" where ");
                sql.append("planogram_audit_id");
                sql.append(" in (");

                for (int i = 0; i < removeList.size(); i++) {
                    // Each id must be a String. sqlEscapeString wraps it in single quotes and
                    // doubles any inner quote, so "b'2" becomes 'b''2' and cannot end the literal
                    // early.
                    sql.append(DatabaseUtils.sqlEscapeString(String.valueOf((String) removeList.get(i))));
                    // A comma goes between ids but not after the last, so ids "a1" and "b2" give
                    // in ('a1','b2').
                    if (i < removeList.size() - 1) {
                        sql.append(",");
                    }
                }

                sql.append(")");

                db.execSQL(sql.toString());

            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);

                throw e;
            }
        }

    }

    /**
     * This follows the same rules as the planogram audit save: an empty or null list is a no-op,
     * all rows commit in one transaction, and every element must be a CacheableDbStoreAudit.
     */
    public void saveStoreAuditList(Vector storeAuditList) throws Exception {
        if (storeAuditList != null && storeAuditList.size() > 0) {
            DatabaseUtils.InsertHelper bulkInsert = null;
            try {
                this.getDb();
                bulkInsert = new DatabaseUtils.InsertHelper(db, "table_store_audit");

                final int colIdIndex = bulkInsert.getColumnIndex("store_audit_id");
                final int colDataIndex = bulkInsert.getColumnIndex("store_audit_data");
                final int colCreatedDateIndex = bulkInsert.getColumnIndex("store_audit_created_date");
                final int colStoreIdIndex = bulkInsert.getColumnIndex("store_audit_store_id");

                try {
                    db.beginTransaction();

                    for (int i = 0; i < storeAuditList.size(); i++) {
                        CacheableDbStoreAudit obj = (CacheableDbStoreAudit) storeAuditList.get(i);
                        bulkInsert.prepareForInsert();
                        bulkInsert.bind(colIdIndex, obj.getStoreAuditId());
                        bulkInsert.bind(colDataIndex, obj.getDataInJson());
                        bulkInsert.bind(colCreatedDateIndex, obj.getCreatedDate());
                        bulkInsert.bind(colStoreIdIndex, obj.getStoreId());

                        bulkInsert.execute();
                    }

                    db.setTransactionSuccessful();
                } finally {
                    bulkInsert.close();
                    db.endTransaction();
                }

            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting store audit list ", e);

                throw e;
            }

            logService.debug(LOG_TAG, "SQLLite returned inserting records " + storeAuditList.size());
        }
    }

    /**
     * spId is matched against store_audit_store_id, so it takes a store id.
     */
    public List<CacheableDbStoreAudit> getStoreAuditList(long spId) throws Exception {
        logService.debug(LOG_TAG, "SQLLite querying all store list ");
        long startTime = System.currentTimeMillis();

        List<CacheableDbStoreAudit> storeAuditList = new ArrayList<CacheableDbStoreAudit>();
        Cursor c = null;
        try {
            this.getDb();

            String whereStr = "store_audit_store_id=? ";
            String[] args = new String[1];
            args[0] = "" + spId;
            c = db.query("table_store_audit", null, whereStr, args, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        CacheableDbStoreAudit storeAudit = this.readCacheableDbStoreAuditFromCursor(c);
                        storeAuditList.add(storeAudit);

                        logService.error(LOG_TAG, " storeAuditList adding item ");
                    } while (c.moveToNext());
                }
            } else {
                logService.error(LOG_TAG, " stoeAUditList cursor is null ");
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);

            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return storeAuditList;
    }

    /**
     * Deletes store audits by their own audit id, not by store. Elements must be Strings, and each
     * is escaped the same way as in the planogram audit delete.
     */
    public void removeStoreAuditList(Vector removeList) throws Exception {
        if (removeList != null && removeList.size() > 0) {
            try {
                this.getDb();

                StringBuilder sql = new StringBuilder();
                sql.append("delete from  ");
                sql.append("table_store_audit");
                sql.append(" where ");
                sql.append("store_audit_id");
                sql.append(" in (");

                for (int i = 0; i < removeList.size(); i++) {
                    sql.append(DatabaseUtils.sqlEscapeString(String.valueOf((String) removeList.get(i))));
                    if (i < removeList.size() - 1) {
                        sql.append(",");
                    }
                }

                sql.append(")");

                db.execSQL(sql.toString());

            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);

                throw e;
            }
        }
    }

    /**
     * Deletes every audit row for one store. A store id of zero or less deletes nothing. The id is
     * a long, so only digits and a sign can enter the statement.
     */
    public void removeStoreAuditList(long storeId) throws Exception {
        if (storeId > 0) {
            try {
                this.getDb();

                StringBuilder sql = new StringBuilder();
                sql.append("delete from  ");
                sql.append("table_store_audit");
                sql.append(" where ");
                sql.append("store_audit_store_id");
                sql.append("=" + storeId);

                db.execSQL(sql.toString());

            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);

                throw e;
            }
        }
    }

    public void saveTimeTrackingList(Vector timeTrackingList) throws Exception {
        if (timeTrackingList != null && timeTrackingList.size() > 0) {
            logService.debug(LOG_TAG, "SQLLite trying to insert records " + timeTrackingList.size());
            DatabaseUtils.InsertHelper bulkInsert = null;
            try {
                this.getDb();
                bulkInsert = new DatabaseUtils.InsertHelper(db, "table_timetracking");

                final int colIdIndex = bulkInsert.getColumnIndex("timetracking_id");
                final int colDataIndex = bulkInsert.getColumnIndex("timetracking_data");
                final int colDateIndex = bulkInsert.getColumnIndex("timetracking_date");
                final int colEntityIdIndex = bulkInsert.getColumnIndex("timetracking_entity_id");
                final int colEntityTypeIdIndex = bulkInsert.getColumnIndex("timetracking_entity_type_id");

                try {
                    db.beginTransaction();

                    for (int i = 0; i < timeTrackingList.size(); i++) {
                        CacheableDbTimeTracking prd = (CacheableDbTimeTracking) timeTrackingList.get(i);
                        bulkInsert.prepareForInsert();
                        bulkInsert.bind(colIdIndex, prd.getTimeTrackingId());
                        bulkInsert.bind(colDataIndex, prd.getDataInJson());
                        bulkInsert.bind(colDateIndex, prd.getDate());
                        // When there is no inner time tracking object, the entity id and type
                        // columns are left unbound and are stored as null.
                        if (prd.getTimeTracking() != null) {
                            bulkInsert.bind(colEntityIdIndex, prd.getTimeTracking().getEntityId());
                            bulkInsert.bind(colEntityTypeIdIndex, prd.getTimeTracking().getEntityTypeId());
                        }
                        bulkInsert.execute();
                    }

                    db.setTransactionSuccessful();
                } finally {
                    bulkInsert.close();
                    db.endTransaction();
                }

            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting product list ", e);

                throw e;
            }

            logService.debug(LOG_TAG, "SQLLite returned inserting records " + timeTrackingList.size());
        }
    }

    /**
     * Returns every time tracking row with no filter.
     */
    public List<CacheableDbTimeTracking> getTimeTrackingList() throws Exception {
        List<CacheableDbTimeTracking> timeTrackingList = new ArrayList<CacheableDbTimeTracking>();
        Cursor c = null;
        try {
            this.getDb();

            timeTrackingList = new ArrayList<CacheableDbTimeTracking>();
            c = db.query("table_timetracking", null, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        CacheableDbTimeTracking cacheableObj = this.readCacheableDbTimeTrackingFromCursor(c);
                        timeTrackingList.add(cacheableObj);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", e);

            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return timeTrackingList;
    }

    /**
     * A bound of zero or less switches that side of the range off, and both bounds are inclusive.
     * With start 100 and end 200 the filter is "timetracking_date>=?  and timetracking_date<=? "
     * with args {"100", "200"}. With both off the selection is empty, so every row is returned.
     */
    public List<CacheableDbTimeTracking> getTimeTrackingListForDateRange(long startDateInSecs, long endDateInSecs) throws Exception {
        List<CacheableDbTimeTracking> timeTrackingList = new ArrayList<CacheableDbTimeTracking>();
        Cursor c = null;
        try {
            this.getDb();

            StringBuilder whereStr = new StringBuilder();

            boolean whereAdded = false;
            List<String> params = new ArrayList<String>();
            if (startDateInSecs > 0) {
                whereStr.append("timetracking_date" + ">=? ");
                params.add("" + startDateInSecs);
                whereAdded = true;
            }

            if (endDateInSecs > 0) {
                if (whereAdded) {
                    whereStr.append(" and ");
                }
                whereStr.append("timetracking_date" + "<=? ");
                params.add("" + endDateInSecs);
            }

            String[] args = params.toArray(new String[params.size()]);

            c = db.query("table_timetracking", null, whereStr.toString(), args, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        CacheableDbTimeTracking cacheableObj = this.readCacheableDbTimeTrackingFromCursor(c);
                        timeTrackingList.add(cacheableObj);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", e);

            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return timeTrackingList;
    }

    public List<CacheableDbTimeTracking> getTimeTrackingListByEntityAndTimeRange(long entityId, long entityTypeId, long startDateInSecs, long endDateInSecs) throws Exception {
        List<CacheableDbTimeTracking> timeTrackingList = new ArrayList<CacheableDbTimeTracking>();
        Cursor c = null;
        try {
            this.getDb();

            StringBuilder whereStr = new StringBuilder();

            boolean whereAdded = false;
            List<String> params = new ArrayList<String>();
            // Entity filters are skipped only for negative ids, so 0 is a real value to match. The
            // date bounds work differently: there, 0 disables the filter. Pass -1 to leave out an
            // entity or type condition.
            if (entityId > -1) {
                whereStr.append("timetracking_entity_id" + "=? ");
                params.add("" + entityId);
                whereAdded = true;
            }
            if (entityTypeId > -1) {
                if (whereAdded) {
                    whereStr.append(" and ");
                }
                whereStr.append("timetracking_entity_type_id" + "=? ");
                params.add("" + entityTypeId);
                whereAdded = true;
            }
            if (startDateInSecs > 0) {
                if (whereAdded) {
                    whereStr.append(" and ");
                }
                whereStr.append("timetracking_date" + ">=? ");
                params.add("" + startDateInSecs);
                whereAdded = true;
            }

            if (endDateInSecs > 0) {
                if (whereAdded) {
                    whereStr.append(" and ");
                }
                whereStr.append("timetracking_date" + "<=? ");
                params.add("" + endDateInSecs);
            }

            String[] args = params.toArray(new String[params.size()]);

            c = db.query("table_timetracking", null, whereStr.toString(), args, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        CacheableDbTimeTracking cacheableObj = this.readCacheableDbTimeTrackingFromCursor(c);
                        timeTrackingList.add(cacheableObj);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", e);

            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return timeTrackingList;
    }

    /**
     * Returns null when no row has this id. If several rows share the id, only the first is read.
     */
    public CacheableDbTimeTracking getTimeTracking(long timeTrackingId) throws Exception {
        Cursor c = null;
        CacheableDbTimeTracking timeTracking = null;
        try {
            this.getDb();

            String whereStr = "timetracking_id=? ";
            String[] args = new String[1];
            args[0] = "" + timeTrackingId;
            c = db.query("table_timetracking", null, whereStr, args, null, null, null);
            // A null cursor or no first row leaves the result null instead of throwing.
            if (c != null && c.moveToFirst()) {
                timeTracking = this.readCacheableDbTimeTrackingFromCursor(c);
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);

            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return timeTracking;
    }

    /**
     * Nothing is inserted when the values carry a timetracking_id of 0, and the method then
     * returns 0. Otherwise it returns the row ID from insert, narrowed to int, or -1 if the insert
     * fails.
     */
    public int setTimeTracking(CacheableDbTimeTracking cacheableDbTimeTracking) throws Exception {
        int timeTrackingId = 0;
        if (cacheableDbTimeTracking != null) {
            ContentValues values = getContentValuesForCacheableDbTimeTracking(cacheableDbTimeTracking);

            // A null ContentValues also skips the insert and returns 0.
            if (values != null && values.getAsLong("timetracking_id").longValue() != 0L) {
                try {
                    this.getDb();

                    db.beginTransaction();
                    timeTrackingId = (int) db.insert("table_timetracking", null, values);

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);

                    throw e;
                } finally {
                    // Ends the transaction whether or not the insert succeeded. Without
                    // setTransactionSuccessful, it rolls back.
                    db.endTransaction();
                }
            }
        }

        return timeTrackingId;
    }

}
