package com.ralmeto.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbAssetTracking;
import com.ralmeto.device.common.cache.db.CacheableDbStore;
import com.ralmeto.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads and writes time-tracking, asset-tracking and store rows in SQLite. Every public method
 * calls getDb() before it touches db, and every caught exception is logged and rethrown.
 */
public class DbPersistenceService {
    private static final String LOG_TAG;
    private static final LogService logService;
    private SQLiteDatabase db = null;

    /**
     * Deletes every time-tracking row in one statement, with no filter and no transaction.
     */
    public void removeTimeTrackingList() throws Exception{
        try{
            getDb();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from  ").append("table_timetracking");
            String strDeleteSql = sb.toString();
            db.execSQL(strDeleteSql);
        }catch(Exception ex){
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            // The error is logged and then rethrown unchanged, so callers still see the failure.
            throw ex;
        }
    }

    public void removeTimeTrackingList(Vector idList) throws Exception{
        // A null or empty list returns before any statement is built, so no "in ()" clause is ever
        // sent.
        if(idList == null || idList.size() == 0)
            return;
        
        try{
            getDb();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from  ").append("table_timetracking").append(" where ");
            sb.append("timetracking_id");
            sb.append(" in (");
            // Elements must be Long; any other type throws ClassCastException. Each id is quoted,
            // e.g. [3, 7] gives "timetracking_id in ('3','7')". A null element becomes the literal
            // 'null'.
            for(int i=0;i<idList.size();i++){
                sb.append("'"+(Long)idList.get(i)+"'");
                if(i< (idList.size()-1))
                    sb.append(",");
            }
            sb.append(")"); 
            String strDeleteSql = sb.toString();
            Log.e("MobiDebug", "Deleting timetracking records "+strDeleteSql);
            db.execSQL(strDeleteSql);
        }catch(Exception ex){
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        }
    }

    public void removeTimeTrackingListLocal() throws Exception{
        try{
            getDb();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from  ").append("table_timetracking").append(" where ");
            sb.append("timetracking_id");
            // Only ids strictly greater than this fixed bound are deleted; a row whose id equals
            // it, or is lower, is kept.
            sb.append(" > ").append(9223372034707292160L);
            
            String strDeleteSql = sb.toString();
            Log.e("MobiDebug", "Deleting local timetracking records "+strDeleteSql);
            db.execSQL(strDeleteSql);
        }catch(Exception ex){
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        }
    }

    public void removeTimeTrackingListByEntityAndTimeRange(long entityId, long entityTypeId, long startDateMilis, long endDateMilis) throws Exception{
        try{
            getDb();
            StringBuilder whereClause = new StringBuilder();
            List<String> argList = new ArrayList<String>();
            // Filters are joined with "and". An entity id or type id of -1 or less, or a date of 0
            // or less, leaves that filter out, so 0 is a real entity filter but never a real date.
            // At least one filter must be active; otherwise the statement ends in "where" and
            // execSQL throws.
            whereClause.append("delete from  ").append("table_timetracking").append(" where ");
            boolean appendAnd = false;
            if(entityId>-1){
                whereClause.append("timetracking_entity_id");
                whereClause.append("= ").append(entityId);
                appendAnd= true;
            }
            if(entityTypeId>-1){
                if(appendAnd)
                    whereClause.append(" and ");
                whereClause.append("timetracking_entity_type_id");
                whereClause.append("=").append(entityTypeId);
                appendAnd = true;
            }
            if(startDateMilis>0){
                if(appendAnd)
                    whereClause.append(" and ");
                whereClause.append("timetracking_date");
                // Both date bounds are inclusive, e.g. start 1000 and end 2000 delete rows dated
                // 1000 through 2000, ends included.
                whereClause.append(">= ").append(startDateMilis);
                appendAnd = true;
            }
            if(endDateMilis>0){
                if(appendAnd)
                    whereClause.append(" and ");
                whereClause.append("timetracking_date");
                whereClause.append("<= ").append(endDateMilis);
                appendAnd = true;
            }
            
            String strWhereClause = whereClause.toString();
            db.execSQL(strWhereClause);
        }catch(Exception ex){
            logService.error(LOG_TAG, "Error in reading cachebale items from db", ex);
            throw ex;
        }
    }
    
    public CacheableDbAssetTracking getAssetTracking(long assetTrackingId) throws Exception{
        CacheableDbAssetTracking assetTracking = null;
        Cursor cursor = null;
        try{
            getDb();
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("assettracking_id").append("=? ");

            String[] strColArgs = {""+assetTrackingId};

            cursor = db.query("table_assettracking", null, whereClause.toString()
                    , strColArgs, null, null, null);
            
            // Only the first matching row is read; null is returned when no row matches.
            if(cursor != null && cursor.moveToFirst()){
                assetTracking =  readCacheableDbAssetTrackingFromCursor(cursor);
            }
        }catch(Exception ex){
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        }finally{
            // The cursor is closed on every path, including when reading a row throws.
            if(cursor != null)
                cursor.close();
        }
        return assetTracking;
    }

    public int setAssetTracking(CacheableDbAssetTracking assetTracking) throws Exception{
        int  rowId = 0;
        if(assetTracking == null)
            return rowId;
        ContentValues content = getContentValuesForCacheableDbAssetTracking(assetTracking);
        // A null ContentValues or an id of 0 counts as nothing to store: no transaction is opened
        // and 0 is returned.
        if(content==null || content.getAsLong("assettracking_id").longValue() == 0){
            return rowId;
        }
        try{
            getDb();
            db.beginTransaction();
            // insert returns -1 when the row cannot be written. The long row id is narrowed to
            // int, so an id beyond int range wraps.
            rowId = (int) db.insert("table_assettracking", 
                    null, content);
            db.setTransactionSuccessful();
        }catch(Exception ex){
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        }finally{
            // Without setTransactionSuccessful, endTransaction rolls the insert back, so a failed
            // insert leaves no row.
            db.endTransaction();
        }
        return rowId;    
    }

    public void saveAssetTrackingList(Vector assetTrackingList) throws Exception{
        if(assetTrackingList == null || assetTrackingList.size() == 0)
            return;
        
        logService.debug(LOG_TAG, "SQLLite trying to insert records "+assetTrackingList.size());
        try{
            getDb();
            DatabaseUtils.InsertHelper iH = new DatabaseUtils.InsertHelper(db, "table_assettracking");
            final int assetTrackingIdColumn = iH.getColumnIndex("assettracking_id");
            final int dataColumn = iH.getColumnIndex("assettracking_data");
            final int dateColumn = iH.getColumnIndex("assettracking_date");
            final int entityIdColumn = iH.getColumnIndex("assettracking_entity_id");
            final int entityTypeIdColumn = iH.getColumnIndex("assettracking_entity_type_id");
            try{
                // The whole batch runs in one transaction: an exception on any row skips
                // setTransactionSuccessful, and every row of the batch is rolled back.
                db.beginTransaction();
            
                for(int i=0;i<assetTrackingList.size();i++){
                    CacheableDbAssetTracking assetTracking = (CacheableDbAssetTracking) assetTrackingList.get(i);
                
                    // prepareForInsert clears the previous row's bindings, so when
                    // getAssetTracking() is null the entity columns are left unbound rather than
                    // copied from the row before.
                    iH.prepareForInsert();
                    iH.bind(assetTrackingIdColumn, assetTracking.getAssetTrackingId());
                    iH.bind(dataColumn, assetTracking.getDataInJson());
                    iH.bind(dateColumn, assetTracking.getDate());
                    if(assetTracking.getAssetTracking() != null){
                        iH.bind(entityIdColumn, assetTracking.getAssetTracking().getEntityId());
                        iH.bind(entityTypeIdColumn, assetTracking.getAssetTracking().getEntityTypeId());
                    }
                    iH.execute();
                }
                db.setTransactionSuccessful();
            }finally{
                // The helper is closed before the transaction ends, on success and on failure
                // alike.
                iH.close();
                db.endTransaction();
            }
        }catch(Exception e){
            logService.error(LOG_TAG, "Error in inserting product list ", e);
            throw e;
        }
        logService.debug(LOG_TAG, "SQLLite returned inserting records "+assetTrackingList.size());    
    }

    public List<CacheableDbAssetTracking> getAssetTrackingList() throws Exception{
        // The result is never null: an empty table gives an empty list.
        List<CacheableDbAssetTracking> assetTrackingList = new ArrayList<CacheableDbAssetTracking>();
        Cursor cursor = null;
        try{
            getDb();
            List<String> argsList = new ArrayList<String>();
            cursor = db.query("table_assettracking", null, null, null 
                    , null, null, null);
            
            // moveToFirst is false on an empty result, so the do-while never reads from an empty
            // cursor.
            if(cursor != null && cursor.moveToFirst()){
                do{
                    assetTrackingList.add(readCacheableDbAssetTrackingFromCursor(cursor));
                }while(cursor.moveToNext());
            }
        }catch(Exception ex){
            logService.error(LOG_TAG, "Error in reading cachebale items from db", ex);
            throw ex;
        }finally{
            if(cursor != null)
                cursor.close();
        }
        return assetTrackingList;
    }
    
    public List<CacheableDbAssetTracking> getAssetTrackingListForDateRange(long startDateMilis, long endDateMilis) throws Exception{
        List<CacheableDbAssetTracking> assetTrackingList = new ArrayList<CacheableDbAssetTracking>();
        Cursor cursor = null;
        try{
            getDb();
            boolean appendAnd = false;

            StringBuilder sb = new StringBuilder();
            List<String> argsList = new ArrayList<String>();
            // Bounds are inclusive, and a value of 0 or less drops that bound. Each "?" is matched
            // to argsList by position, so a placeholder and its argument must always be added
            // together.
            if(startDateMilis>0){
                sb.append("assettracking_date");
                sb.append(">=? ");
                argsList.add(""+startDateMilis);
                appendAnd = true;
            }
            if(endDateMilis>0){
                if(appendAnd)
                    sb.append(" and ");
                sb.append("assettracking_date");
                sb.append("<=? ");
                argsList.add(""+endDateMilis);
                appendAnd = true;
            }
                
            // The array keeps argsList order, which is the order of the placeholders in sb.
            String[] strColArgs = argsList.toArray(new String[argsList.size()]);
            cursor = db.query("table_assettracking", null, sb.toString(), strColArgs, null, null, null);
            
            if(cursor != null && cursor.moveToFirst()){
                do{
                    assetTrackingList.add(readCacheableDbAssetTrackingFromCursor(cursor));
                }while(cursor.moveToNext());
            }
        }catch(Exception ex){
            logService.error(LOG_TAG, "Error in reading cachebale items from db", ex);
            throw ex;
        }finally{
            if(cursor != null)
                cursor.close();
        }
        return assetTrackingList;
    }
    
    public List<CacheableDbAssetTracking> getAssetTrackingListByEntityAndTimeRange(long entityId, long entityTypeId, 
            long startDateMilis, long endDateMilis) throws Exception{
        List<CacheableDbAssetTracking> assetTrackingList = new ArrayList<CacheableDbAssetTracking>();
        Cursor cursor = null;
        try{
            getDb();
            
            StringBuilder whereClause = new StringBuilder();
            boolean appendAnd = false;
            List<String> argsList = new ArrayList<String>();
            // Entity filters are dropped at -1 or less and date filters at 0 or less. Placeholders
            // and argsList entries are added in pairs, because the query binds them by position.
            if(entityId>-1){
                whereClause.append("assettracking_entity_id");
                whereClause.append("=? ");
                argsList.add(""+entityId);
                appendAnd= true;
            }
            if(entityTypeId>-1){
                if(appendAnd)
                    whereClause.append(" and ");
                whereClause.append("assettracking_entity_type_id");
                whereClause.append("=? ");
                argsList.add(""+entityTypeId);
                appendAnd = true;
            }
            if(startDateMilis>0){
                if(appendAnd)
                    whereClause.append(" and ");
                whereClause.append("assettracking_date");
                whereClause.append(">=? ");
                argsList.add(""+startDateMilis);
                appendAnd = true;
            }
            if(endDateMilis>0){
                if(appendAnd)
                    whereClause.append(" and ");
                whereClause.append("assettracking_date");
                whereClause.append("<=? ");
                argsList.add(""+endDateMilis);
                appendAnd = true;
            }
            
            // The array keeps argsList order, which is the order of the placeholders in
            // whereClause.
            String[] strColArgs = argsList.toArray(new String[argsList.size()]);
            cursor = db.query("table_assettracking", null, whereClause.toString(), strColArgs, null, null, null);
            
            if(cursor != null && cursor.moveToFirst()){
                do{
                    assetTrackingList.add(readCacheableDbAssetTrackingFromCursor(cursor));
                }while(cursor.moveToNext());
            }
        }catch(Exception ex){
            logService.error(LOG_TAG, "Error in reading cachebale items from db", ex);
            throw ex;
        }finally{
            if(cursor != null)
                cursor.close();
        }
        return assetTrackingList;    
    }
    
    /**
     * Deletes every asset-tracking row in one statement, with no filter and no transaction.
     */
    public void removeAssetTrackingList() throws Exception{
        try{
            getDb();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from  ").append("table_assettracking");
            String strDeleteSql = sb.toString();
            db.execSQL(strDeleteSql);
        }catch(Exception ex){
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        }
    }

    public void removeAssetTrackingList(Vector idList) throws Exception{
        // A null or empty list returns before any statement is built.
        if(idList == null || idList.size() == 0)
            return;
        
        try{
            getDb();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from  ").append("table_assettracking").append(" where ");
            sb.append("assettracking_id");
            sb.append(" in (");
            // Elements must be Long, or the cast throws. Ids are quoted and comma-separated, e.g.
            // [3, 7] gives "in ('3','7')".
            for(int i=0;i<idList.size();i++){
                sb.append("'"+(Long)idList.get(i)+"'");
                if(i< (idList.size()-1))
                    sb.append(",");
            }
            sb.append(")"); 
            String strDeleteSql = sb.toString();
            Log.e("MobiDebug", "Deleting timetracking records "+strDeleteSql);
            db.execSQL(strDeleteSql);
        }catch(Exception ex){
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        }
    }

    public void removeAssetTrackingListLocal() throws Exception{
        try{
            getDb();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from  ").append("table_assettracking").append(" where ");
            sb.append("assettracking_id");
            // Same fixed bound as the time-tracking variant: only assettracking_id values strictly
            // above it are deleted.
            sb.append(" > ").append(9223372034707292160L);
            
            String strDeleteSql = sb.toString();
            Log.e("MobiDebug", "Deleting local timetracking records "+strDeleteSql);
            db.execSQL(strDeleteSql);
        }catch(Exception ex){
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        }
    }

    public void removeAssetTrackingListByEntityAndTimeRange(long entityId, long entityTypeId, long startDateMilis, long endDateMilis) throws Exception{
        try{
            getDb();
            StringBuilder whereClause = new StringBuilder();
            List<String> argList = new ArrayList<String>();
            // Same filter rules as the time-tracking delete: -1 or less drops an entity filter, 0
            // or less drops a date, and with no active filter the statement ends in "where" and
            // execSQL throws.
            whereClause.append("delete from  ").append("table_assettracking").append(" where ");
            boolean appendAnd = false;
            if(entityId>-1){
                whereClause.append("assettracking_entity_id");
                whereClause.append("= ").append(entityId);
                appendAnd= true;
            }
            if(entityTypeId>-1){
                if(appendAnd)
                    whereClause.append(" and ");
                whereClause.append("assettracking_entity_type_id");
                whereClause.append("=").append(entityTypeId);
                appendAnd = true;
            }
            if(startDateMilis>0){
                if(appendAnd)
                    whereClause.append(" and ");
                whereClause.append("assettracking_date");
                whereClause.append(">= ").append(startDateMilis);
                appendAnd = true;
            }
            if(endDateMilis>0){
                if(appendAnd)
                    whereClause.append(" and ");
                whereClause.append("assettracking_date");
                whereClause.append("<= ").append(endDateMilis);
                appendAnd = true;
            }
            
            String strWhereClause = whereClause.toString();
            db.execSQL(strWhereClause);
        }catch(Exception ex){
            logService.error(LOG_TAG, "Error in reading cachebale items from db", ex);
            throw ex;
        }
    }

    public void saveStoreList(Vector storeList) throws Exception{
        if(storeList == null || storeList.size() == 0)
            return;
        
        logService.debug(LOG_TAG, "SQLLite trying to insert records "+storeList.size());
        try{
            getDb();
            DatabaseUtils.InsertHelper iH = new DatabaseUtils.InsertHelper(db, "table_store");
            final int idColumn = iH.getColumnIndex("store_id");
            final int dataColumn = iH.getColumnIndex("store_data");
            final int createdDateColumn = iH.getColumnIndex("store_created_date");
            try{
                // One transaction for all stores; an exception on any row rolls back the whole
                // batch.
                db.beginTransaction();
            
                for(int i=0;i<storeList.size();i++){
                    CacheableDbStore store = (CacheableDbStore) storeList.get(i);
                
                    iH.prepareForInsert();
                    iH.bind(idColumn, store.getStoreId());
                    iH.bind(dataColumn, store.getDataInJson());
                    iH.bind(createdDateColumn, store.getCreatedDate());
                
                    iH.execute();
                }
                db.setTransactionSuccessful();
            }finally{
                iH.close();
                db.endTransaction();
            }
        }catch(Exception e){
            logService.error(LOG_TAG, "Error in inserting product list ", e);
            throw e;
        }
        logService.debug(LOG_TAG, "SQLLite returned inserting records "+storeList.size());    
    }

    public void removeStoreList(Vector removeList) throws Exception{
        // A null or empty list returns before any statement is built.
        if(removeList == null || removeList.size() == 0)
            return;
        
        try{
            getDb();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from  ").append("table_store").append(" where ");
            sb.append("store_id");
            sb.append(" in (");
            // Elements must be Strings, or the cast throws. A null element becomes the text 'null'
            // and matches only a store_id with that text.
            for(int i=0;i<removeList.size();i++){
                // quotes inside the id are doubled so the literal stays closed
                sb.append("'"+String.valueOf((String)removeList.get(i)).replace("'", "''")+"'");
                if(i< (removeList.size()-1))
                    sb.append(",");
            }
            sb.append(")");
            String strDeleteSql = sb.toString();
            db.execSQL(strDeleteSql);
        }catch(Exception ex){
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        }
    }

}
