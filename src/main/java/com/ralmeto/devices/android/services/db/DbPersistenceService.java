package com.ralmeto.devices.android.services.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbEntityItem;
import com.ralmeto.device.common.cache.db.CacheableDbItem;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.sync.SyncableActionItem;
import com.ralmeto.device.common.sync.SyncableCustomerItem;
import com.ralmeto.device.common.sync.SyncableDeliveryItem;
import com.ralmeto.device.common.sync.SyncableFilledFormItem;
import com.ralmeto.device.common.sync.SyncableGenericEntityItem;
import com.ralmeto.device.common.sync.SyncableImageItem;
import com.ralmeto.device.common.sync.SyncableInvoiceItem;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.device.common.sync.SyncablePaymentItem;
import com.ralmeto.device.common.sync.SyncablePlanogramAudit;
import com.ralmeto.device.common.sync.SyncableSignatureItem;
import com.ralmeto.device.common.sync.SyncableStoreAudit;
import com.ralmeto.device.common.sync.SyncableTimeTracking;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads and writes queued sync items in table_mobisync and removes or reads cached items from the
 * cache tables, opening the database on demand.
 */
public class DbPersistenceService
{
    private static final String LOG_TAG = DbPersistenceService.class.getName();
    private static final LogService logService = AndroidLogFactory.getLogService();

    private RalmeToDbHelper ralmeToDbHelper;
    private Context applicationContext;
    /**
     * Stays open between calls once getDb opens it; only destroy closes it.
     */
    private SQLiteDatabase db = null;

    public DbPersistenceService(Context applicatonContext)
    {
        this.applicationContext = applicatonContext;
        ralmeToDbHelper = new RalmeToDbHelper(applicationContext);

        // Opening a writable database here makes the helper create or upgrade the schema at
        // construction time; a failure is only logged, and getDb tries again on first use.
        try
        {
            db = ralmeToDbHelper.getWritableDatabase();
        }
        catch (Exception e)
        {
            logService.debug(LOG_TAG,"Error in creating the db");
        }
        finally
        {
            // The handle is closed again but left non-null, so getDb relies on the isOpen check,
            // not the null check, to reopen it.
            if(db!=null)
                db.close();
        }
    }

    /**
     * Setting the field to null lets a later getDb open a new handle.
     */
    public void destroy()
    {
        if(db!=null)
        {
            db.close();
            db = null;
        }
    }


    /**
     * Every method calls this before touching db, so the handle is reopened after destroy or after
     * the constructor closed it.
     */
    public void getDb()
    {
        if(db==null || !db.isOpen())
        {
            db = ralmeToDbHelper.getWritableDatabase();
        }
    }

    public void removeSyncableItem(SyncableItem syncableItem) throws Exception
    {
        // A null item is logged and ignored rather than treated as an error.
        if(syncableItem==null){
            Log.e("MobiDebug","removeSyncableItem item is null.cannot delete");
            return;
        }
        try
        {
            getDb();
            StringBuilder queryString = new StringBuilder();

            queryString.append("delete from  ");
            queryString.append("table_mobisync");
            // A stored row id takes priority; without one, every row with this object id and type
            // is deleted.
            if(syncableItem.getPersistenceId()>0)
            {
                queryString.append(" where ");
                queryString.append("_id");
                queryString.append(" = ");
                queryString.append(syncableItem.getPersistenceId());
            }
            else
            {
                queryString.append(" where ");
                queryString.append("mobisync_id");
                queryString.append(" = ");
                queryString.append(syncableItem.getSyncableObjId());

                queryString.append(" and ");

                queryString.append("mobisync_type");
                queryString.append(" = ");
                queryString.append(syncableItem.getSyncableType());
            }

            String sSql = queryString.toString();
            db.execSQL(sSql);
        }
        catch (Exception e)
        {
            throw e;
        }
    }



    public void removeAllSyncableItems() throws Exception
    {
        try
        {
            getDb();
            StringBuilder queryString = new StringBuilder();

            queryString.append("delete from  ");
            queryString.append("table_mobisync");

            String sSql = queryString.toString();
            db.execSQL(sSql);

        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public SyncableItem getSyncableItemByID(long itemId) throws Exception
    {
        SyncableItem syncableItem = null;
        Cursor cursor = null;

        try
        {
            getDb();
            cursor = db.query("table_mobisync", null,
                    "_id=?",
                    new String[]{""+itemId}, null, null, null);


            // Only the first matching row is used; no row gives null, as does a row whose type is
            // not mapped.
            if(cursor!=null && cursor.moveToFirst())
            {
                syncableItem = readSyncableItemFromCusor(cursor);
            }
        }
        finally
        {
            if(cursor!=null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return syncableItem;

    }

    public SyncableItem getSyncableItemByTypeId(long itemId, int itemType) throws Exception
    {
        SyncableItem syncableItem = null;
        Cursor cursor = null;

        try
        {
            getDb();
            cursor = db.query("table_mobisync", null,
                    "mobisync_id=? and mobisync_type=? ",
                    new String[]{""+itemId,""+itemType}, null, null, null);


            // If several rows share this id and type, only the first one returned is used.
            if(cursor!=null && cursor.moveToFirst())
            {
                syncableItem = readSyncableItemFromCusor(cursor);
            }
        }
        finally
        {
            if(cursor!=null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return syncableItem;
    }

    public List<SyncableItem> getSyncableItemsFromDb(int limit, int offset) throws Exception
    {
        List<SyncableItem> items = new ArrayList<SyncableItem>();
        Cursor cursor = null;
        try
        {
            getDb();
            // Pages follow mobisync_type order; for example limit 20 and offset 40 return the 41st
            // to 60th rows in that order.
            String query = "SELECT  * FROM table_mobisync order by mobisync_type  LIMIT "+limit+" OFFSET "+offset;
            cursor = db.rawQuery(query,null);

            if(cursor!=null && cursor.moveToFirst())
            {
                // The same null entries can appear here for unmapped types.
                do{

                    SyncableItem syncableItem  = readSyncableItemFromCusor(cursor);
                    items.add(syncableItem);

                } while (cursor.moveToNext());

            }
        }
        catch (Exception e)
        {
            logService.error(LOG_TAG,"Error in reading user location profiles from db",e);
            throw e;
        }
        finally
        {
            if(cursor!=null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return items;
    }

    public List<SyncableItem> getSyncableItemsFromDb() throws Exception
    {
        List<SyncableItem> items = new ArrayList<SyncableItem>();
        Cursor cursor = null;
        try
        {
            getDb();
            cursor = db.query("table_mobisync", null,
                    null, null, null, null, null);

            if(cursor!=null && cursor.moveToFirst())
            {
                // An unmapped type adds a null entry, so callers of the list must allow null
                // elements.
                do{

                    SyncableItem syncableItem  = readSyncableItemFromCusor(cursor);
                    items.add(syncableItem);

                } while (cursor.moveToNext());

            }
        }
        catch (Exception e)
        {
            logService.error(LOG_TAG,"Error in reading user location profiles from db",e);
            throw e;
        }
        finally
        {
            if(cursor!=null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return items;
    }

    public int addSyncableItemToDB(SyncableItem syncableItem) throws Exception
    {
        long dbId = 0;
        if(syncableItem!=null)
        {
            ContentValues cv = getContentValuesForDb(syncableItem);

            try
            {
                getDb();
                // insert reports a failed row as -1, which becomes -1 after the cast; a null item
                // returns 0 without touching the database.
                dbId = db.insert("table_mobisync", null, cv);
            }
            catch(Throwable e)
            {
                // Any failure, including an Error, is rethrown as a RemoteException, and the
                // original cause is not attached.
                throw new RemoteException();
            }
        }
        return (int)dbId;
    }

    public void updateSyncableItemInDB(SyncableItem syncableItem) throws Exception
    {
        if(syncableItem!=null)
        {
            ContentValues cv = getContentValuesForDb(syncableItem);

            try
            {
                getDb();
                // The row is matched only by persistence id; if no row has that id, nothing
                // changes and no error is raised.
                db.update("table_mobisync",cv,"_id=?",new String[]{""+syncableItem.getPersistenceId()});
            }
            catch(Throwable e)
            {
                throw new RemoteException();
            }
        }
    }

    /**
     * The cursor must already sit on a row and include every column read below; getColumnIndex
     * gives -1 for a missing column and the read then throws.
     */
    public SyncableItem readSyncableItemFromCusor(Cursor cursor) throws Exception
    {
        SyncableItem syncableItem = null;
        if(cursor!=null)
        {
            long dbId = cursor.getInt(cursor.getColumnIndex("_id"));
            int type  = cursor.getInt(cursor.getColumnIndex("mobisync_type"));
            long itemId  = cursor.getLong(cursor.getColumnIndex("mobisync_id"));

            String dataInJson = cursor.getString(cursor.getColumnIndex("mobisync_data"));

            long startTimeForSync = cursor.getLong(cursor.getColumnIndex("mobisync_date"));
            long createdTimeForSync = cursor.getLong(cursor.getColumnIndex("sync_created_date"));
            long failedTimeForSync = cursor.getLong(cursor.getColumnIndex("sync_fail_date"));
            int failedFlagForSync = cursor.getInt(cursor.getColumnIndex("sync_fail_flag"));
            int attemptCount = cursor.getInt(cursor.getColumnIndex("sync_attempt_count"));
            int failErrorCode = cursor.getInt(cursor.getColumnIndex("sync_fail_error_code"));
            String failMessage = cursor.getString(cursor.getColumnIndex("sync_fail_error_message"));
            long logId = cursor.getLong(cursor.getColumnIndex("sync_log_id"));


            // the stored sync type decides which item class is rebuilt from the json data
            switch (type)
            {
                case 1:
                {
                    SyncableFilledFormItem filledFormItem = new SyncableFilledFormItem();
                    syncableItem = filledFormItem;
                    filledFormItem.setSyncableObjId(itemId);

                    if(dataInJson!=null)
                        filledFormItem.readDataFromJson(dataInJson);
                    break;
                }
                case 4:
                {
                    SyncableImageItem imageItem = new SyncableImageItem();
                    syncableItem = imageItem;
                    imageItem.setSyncableObjId(itemId);

                    if(dataInJson!=null)
                        imageItem.readDataFromJson(dataInJson);
                    break;
                }
                case 5:
                {
                    SyncableSignatureItem signatureItem = new SyncableSignatureItem();
                    syncableItem = signatureItem;
                    signatureItem.setSyncableObjId(itemId);

                    if(dataInJson!=null)
                        signatureItem.readDataFromJson(dataInJson);
                    break;
                }
                case 7:
                {
                    SyncableActionItem actionItem = new SyncableActionItem();
                    syncableItem = actionItem;
                    actionItem.setSyncableObjId(itemId);

                    if(dataInJson!=null)
                        actionItem.readDataFromJson(dataInJson);
                    break;
                }
                case 14:
                {
                    SyncableTimeTracking timeTracking = new SyncableTimeTracking();
                    syncableItem = timeTracking;
                    timeTracking.setSyncableObjId(itemId);

                    if(dataInJson!=null)
                        timeTracking.readDataFromJson(dataInJson);
                    break;
                }
                case 6:
                {
                    SyncableGenericEntityItem genericEntityItem = new SyncableGenericEntityItem();
                    syncableItem = genericEntityItem;
                    genericEntityItem.setSyncableObjId(itemId);

                    if(dataInJson!=null)
                        genericEntityItem.readDataFromJson(dataInJson);
                    break;
                }
                case 13:
                {
                    SyncableStoreAudit storeAudit = new SyncableStoreAudit();
                    syncableItem = storeAudit;
                    storeAudit.setSyncableObjId(itemId);

                    if(dataInJson!=null)
                        storeAudit.readDataFromJson(dataInJson);
                    break;
                }
                case 9:
                {
                    SyncablePlanogramAudit planogramAudit = new SyncablePlanogramAudit();
                    syncableItem = planogramAudit;
                    planogramAudit.setSyncableObjId(itemId);

                    if(dataInJson!=null)
                        planogramAudit.readDataFromJson(dataInJson);
                    break;
                }
                case 12:
                {
                    SyncableDeliveryItem deliveryItem = new SyncableDeliveryItem();
                    syncableItem = deliveryItem;
                    deliveryItem.setSyncableObjId(itemId);

                    if(dataInJson!=null)
                        deliveryItem.readDataFromJson(dataInJson);
                    break;
                }
                case 15:
                {
                    SyncableInvoiceItem invoiceItem = new SyncableInvoiceItem();
                    syncableItem = invoiceItem;
                    invoiceItem.setSyncableObjId(itemId);

                    if(dataInJson!=null)
                        invoiceItem.readDataFromJson(dataInJson);
                    break;
                }
                case 16:
                {
                    SyncablePaymentItem paymentItem = new SyncablePaymentItem();
                    syncableItem = paymentItem;
                    paymentItem.setSyncableObjId(itemId);

                    if(dataInJson!=null)
                        paymentItem.readDataFromJson(dataInJson);
                    break;
                }
                case 3:
                {
                    SyncableCustomerItem customerItem = new SyncableCustomerItem();
                    syncableItem = customerItem;
                    customerItem.setSyncableObjId(itemId);

                    if(dataInJson!=null)
                        customerItem.readDataFromJson(dataInJson);
                    break;
                }
            }

            // These column values are set after readDataFromJson, so they win over any of the same
            // fields the json may have filled in.
            if(syncableItem!=null)
            {
                syncableItem.setPersistenceId(dbId);
                syncableItem.setFailedToSyncFlag(failedFlagForSync);
                syncableItem.setSyncFailErrorCode(failErrorCode);
                syncableItem.setSyncFailErrorMessage(failMessage);
                syncableItem.setFailedToUpdate(failedTimeForSync);
                syncableItem.setAttemptCount(attemptCount);
                syncableItem.setCreatedTime(createdTimeForSync);
                syncableItem.setSyncTime(startTimeForSync);
                syncableItem.setOfflineItemLogId(logId);
            }
        }
        return syncableItem;
    }

    /**
     * _id is never put, so an insert gets a fresh row id and an update leaves the row id
     * unchanged. A null item gives null values.
     */
    public static ContentValues getContentValuesForDb(SyncableItem syncableItem)
    {
        ContentValues cv  = null;
        if(syncableItem!=null)
        {
            cv = new ContentValues();
            cv.put("mobisync_id",syncableItem.getSyncableObjId());
            cv.put("mobisync_type",syncableItem.getSyncableType());
            cv.put("mobisync_data",syncableItem.getDataInJson());
            cv.put("mobisync_date",syncableItem.getSyncTime());
            // The flag is read back with getInt in readSyncableItemFromCusor, so it must stay
            // stored as an integer.
            cv.put("sync_fail_flag",syncableItem.isFailedToSyncFlag());
            cv.put("sync_fail_error_code",syncableItem.getSyncFailErrorCode());
            cv.put("sync_fail_error_message",syncableItem.getSyncFailErrorMessage());
            cv.put("sync_attempt_count",syncableItem.getAttemptCount());
            cv.put("sync_fail_date",syncableItem.getFailedToUpdate());
            cv.put("sync_created_date",syncableItem.getCreatedTime());
            cv.put("sync_log_id",syncableItem.getOfflineItemLogId());

        }
        return cv;

    }


    //Cache from TableMobiCache

    public void removeCacheaableItem(CacheableDbItem cacheableDbItem) throws Exception
    {
        try
        {
            getDb();
            StringBuilder queryString = new StringBuilder();

            queryString.append("delete from  ");
            queryString.append(getTableName(cacheableDbItem.getType()));
            // The table is chosen from the item type, and a positive dbId deletes that one row;
            // otherwise all rows with the cache id and type go.
            if(cacheableDbItem!=null && cacheableDbItem.getDbId()>0)
            {

                queryString.append(" where ");
                queryString.append("_id");
                queryString.append(" = ");
                queryString.append(cacheableDbItem.getDbId());
            }
            else
            {
                queryString.append(" where ");
                queryString.append("mobicache_id");
                queryString.append(" = ");
                queryString.append(cacheableDbItem.getCacheId());

                queryString.append(" and ");

                queryString.append("mobicache_type");
                queryString.append(" = ");
                queryString.append(cacheableDbItem.getType());
            }

            String sSql = queryString.toString();
            db.execSQL(sSql);
        }
        catch (Exception e)
        {
            logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
            throw e;
        }
    }

    //Cache from TableMobiEntityCache

    public void removeCacheableEntityItem(CacheableDbEntityItem cacheEntityItem) throws Exception
    {
        if(cacheEntityItem==null){
            Log.e("MobiDebug","removeCacheableEntityItem item is null.cannot delete");
            return;
        }
        try
        {
            getDb();
            StringBuilder queryString = new StringBuilder();

            queryString.append("delete from  ");
            queryString.append("table_mobientitycache");
            // A positive dbId deletes that one row; otherwise rows are matched on
            // mobientitycache_id together with the mobicache_type column.
            if(cacheEntityItem.getDbId()>0)
            {

                queryString.append(" where ");
                queryString.append("_id");
                queryString.append(" = ");
                queryString.append(cacheEntityItem.getDbId());
            }
            else
            {
                queryString.append(" where ");
                queryString.append("mobientitycache_id");
                queryString.append(" = ");
                queryString.append(cacheEntityItem.getCacheId());

                queryString.append(" and ");

                queryString.append("mobicache_type");
                queryString.append(" = ");
                queryString.append(cacheEntityItem.getType());
            }

            String sSql = queryString.toString();
            db.execSQL(sSql);
        }
        catch (Exception e)
        {
            logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
            throw e;
        }
    }





    public void removeCacheaableItemListByIdAndType(Vector cacheItemIdList, int type) throws Exception
    {
        // A null or empty list returns before any SQL is built, so an empty "in ()" list is never
        // produced.
        if(cacheItemIdList==null || cacheItemIdList.size()<=0)
            return;

        try
        {
            getDb();
            StringBuilder queryString = new StringBuilder();

            queryString.append("delete from  ");
            queryString.append(getTableName(type));


            queryString.append(" where ");
            queryString.append("mobicache_type");
            queryString.append(" = ");
            queryString.append(type);

            queryString.append(" and ");

            queryString.append("mobicache_id");
            queryString.append(" in (");
            // Every element must be a Long or the cast throws; for ids 3, 7 and 9 the clause
            // becomes "in (3,7,9)".
            for(int i=0; i<cacheItemIdList.size();i++)
            {
                queryString.append(""+(Long)cacheItemIdList.get(i));
                if(i<(cacheItemIdList.size()-1))
                    queryString.append(",");
            }
            queryString.append(")");

            String sSql = queryString.toString();
            db.execSQL(sSql);
        }
        catch (Exception e)
        {
            logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
            throw e;
        }
    }



    public void removeCacheaableItemListByKeyAndType(Vector cacheItemKeyList, int type) throws Exception
    {
        if(cacheItemKeyList==null || cacheItemKeyList.size()<=0)
            return;

        try
        {
            getDb();
            StringBuilder queryString = new StringBuilder();

            queryString.append("delete from  ");
            queryString.append(getTableName(type));


            queryString.append(" where ");
            queryString.append("mobicache_type");
            queryString.append(" = ");
            queryString.append(type);

            queryString.append(" and ");

            queryString.append("mobicache_key");
            queryString.append(" in (");
            // Every element must be a String. A null key becomes the text 'null', which matches
            // only a stored key spelled null, not an SQL NULL.
            for(int i=0; i<cacheItemKeyList.size();i++)
            {
                String cacheKey = (String)cacheItemKeyList.get(i);
                // quotes inside a key are doubled so the key stays one SQL string literal
                queryString.append("'"+String.valueOf(cacheKey).replace("'", "''")+"'");
                if(i<(cacheItemKeyList.size()-1))
                    queryString.append(",");
            }
            queryString.append(")");

            String sSql = queryString.toString();
            Log.e("MobiDebug","Executing remove query "+sSql);
            db.execSQL(sSql);
        }
        catch (Exception e)
        {
            logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
            throw e;
        }
    }


    /**
     * Only these two tables are cleared; table_mobientitycache keeps its rows. The two deletes are
     * separate statements, so if the second fails the first table is already empty.
     */
    public void removeAllCacheableItems() throws Exception
    {
        try
        {
            getDb();
            StringBuilder queryString = new StringBuilder();

            queryString.append("delete from  ");
            queryString.append("table_mobicache");

            String sSql = queryString.toString();
            db.execSQL(sSql);

            queryString = new StringBuilder();

            queryString.append("delete from  ");
            queryString.append("table_filledformcache");

            sSql = queryString.toString();
            db.execSQL(sSql);
        }
        catch (Exception e)
        {
            logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
            throw e;
        }
    }





    public CacheableDbItem getCacheableItemByID(long cacheItemId) throws Exception
    {
        CacheableDbItem cacheableDbItem = null;
        Cursor cursor = null;

        try
        {
            getDb();
            // This always reads from table_mobicache, whatever type the cached item has.
            cursor = db.query("table_mobicache", null,
                    "_id=?",
                    new String[]{""+cacheItemId}, null, null, null);


            if(cursor!=null && cursor.moveToFirst())
            {
                cacheableDbItem = readCacheableItemFromCusor(cursor);
            }
        }
        catch(Exception e)
        {
            logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
            throw e;
        }
        finally
        {
            if(cursor!=null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return cacheableDbItem;

    }


}
