/*
 * Stores the app's offline data in one local SQLite database opened through a RalmeToDbHelper. It
 * holds queued sync records, JSON-backed cache rows, locations, work orders, activities, products,
 * filled forms and a set of per-entity tables. Nearly every public method first calls getDb, which
 * reopens the shared db field when it is null or closed, and then runs one query, insert, update
 * or delete against a fixed table name. An object is stored as a few indexed columns plus the JSON
 * from getDataInJson, and a matching read…FromCusor method rebuilds it from that JSON and copies
 * the row id and column values back onto it. Bulk saves push every element through one
 * InsertHelper inside one transaction, so a failure part-way rolls back the whole batch, and most
 * errors are logged and rethrown.
 */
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
import android.database.DatabaseUtils;
import com.ralmeto.device.common.location.MobiLocation;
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
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntity;
import com.ralmeto.device.common.cache.db.CacheableDbInventoryLoad;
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
import com.ralmeto.device.common.cache.db.CacheableDbActivity;
import com.ralmeto.device.common.cache.db.CacheableDbClientDiscount;
import com.ralmeto.device.common.cache.db.CacheableDbClientMarkup;
import com.ralmeto.device.common.cache.db.CacheableDbDocumentFolder;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntityOption;
import com.ralmeto.device.common.cache.db.CacheableDbJobRole;
import com.ralmeto.device.common.cache.db.CacheableDbProduct;
import com.ralmeto.device.common.cache.db.CacheableDbSalesTax;
import com.ralmeto.device.common.cache.db.CacheableEntityReadEvent;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.cache.db.CacheableDbCheckListItem;
import com.ralmeto.device.common.cache.db.CacheableDbPlanogram;
import com.ralmeto.device.common.cache.db.CacheableDbPlanogramAudit;
import com.ralmeto.device.common.cache.db.CacheableDbStore;
import com.ralmeto.device.common.cache.db.CacheableDbStoreAudit;
import com.ralmeto.device.common.cache.db.CacheableDbStorePlanogram;
import android.database.DatabaseUtils.InsertHelper;
import com.ralmeto.device.common.cache.db.CacheableDbEstimate;
import com.ralmeto.device.common.cache.db.CacheableDbEstimateTemplate;
import com.ralmeto.device.common.cache.db.CacheableDbJobCosting;
import com.ralmeto.device.common.cache.db.CacheableDbEntity;
import com.ralmeto.device.common.cache.db.CacheableDbPriceList;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.cache.db.CacheableDbFilledForm;

public class DbPersistenceService
{

    /**
     * Used as the tag for every logService call in the class; it is the fully qualified class
     * name.
     */
    private static final String LOG_TAG = DbPersistenceService.class.getName();
    /**
     * Shared by all instances and obtained once, when the class loads, from the Android log
     * factory.
     */
    private static final LogService logService = AndroidLogFactory.getLogService();

    /**
     * Owns the database file; getDb asks it for a writable handle whenever the shared handle is
     * missing or closed.
     */
    private RalmeToDbHelper ralmeToDbHelper;
    /**
     * Read only by the constructor, which hands it to the helper.
     */
    private Context applicationContext;
    /**
     * The single handle every method works through. It starts null, is left closed by the
     * constructor and nulled by destroy, and getDb reopens it on demand. Callers therefore must
     * not keep their own reference to it across calls.
     */
    private SQLiteDatabase db = null;

    /**
     * Opens the database once so that the helper creates or upgrades the schema when the service
     * is built, then closes it again in finally. A failure to open is only logged at debug level,
     * so construction still succeeds, and the first getDb call tries again.
     */
    public DbPersistenceService(Context applicatonContext)
    {
        this.applicationContext = applicatonContext;
        ralmeToDbHelper = new RalmeToDbHelper(applicationContext);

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
            if(db!=null)
                db.close();
        }
    }

    /**
     * Closes the shared handle and forgets it. A second call is harmless because of the null
     * check. A later getDb call simply opens a new handle, so destroy does not stop further use of
     * the service.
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
     * Lazily opens the handle that the other methods read from the db field. The isOpen check is
     * needed because the constructor leaves db non-null but closed. Despite its name the method
     * returns nothing, so callers use db directly after calling it.
     */
    public void getDb()
    {
        if(db==null || !db.isOpen())
        {
            db = ralmeToDbHelper.getWritableDatabase();
        }
    }

    /**
     * Deletes the table_mobisync row of one sync item. A null item is logged and ignored. The ids
     * and the type are numbers appended straight into the statement text.
     */
    public void removeSyncableItem(SyncableItem syncableItem) throws Exception
    {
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
            // A positive persistence id is the row's own _id and pins exactly one row. An item
            // that was never stored has 0 or less, so the fallback matches on the object id plus
            // the sync type. Example: persistence id 0, object id 42 and type 4 give "delete from
            // table_mobisync where mobisync_id = 42 and mobisync_type = 4".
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



    /**
     * Empties the sync queue table in a single statement. Any failure reaches the caller
     * unchanged.
     */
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

    /**
     * Loads one sync record by its local _id. It returns null when no row matches, or when the
     * stored type has no class in readSyncableItemFromCusor. The cursor is closed in finally on
     * every path, including the exception path.
     */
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

    /**
     * Finds a sync record by the object id it refers to together with its sync type, both passed
     * as bound arguments. When several rows match, only the first row the query yields is
     * converted.
     */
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

    /**
     * Returns one page of the sync queue ordered by mobisync_type. Example: limit 50 and offset
     * 100 skip the first 100 rows of that ordering and return at most the next 50. Rows sharing a
     * type come back in whatever order SQLite chooses, so pages are stable only while the table is
     * unchanged.
     */
    public List<SyncableItem> getSyncableItemsFromDb(int limit, int offset) throws Exception
    {
        List<SyncableItem> items = new ArrayList<SyncableItem>();
        Cursor cursor = null;
        try
        {
            getDb();
            String query = "SELECT  * FROM table_mobisync order by mobisync_type  LIMIT "+limit+" OFFSET "+offset;
            cursor = db.rawQuery(query,null);

            // moveToFirst is false on an empty result, so an empty list is returned and the
            // do-while body never runs.
            if(cursor!=null && cursor.moveToFirst())
            {
                do{

                    // A row whose type has no mapping comes back as null, and that null is still
                    // added, so the list can hold null entries.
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

    /**
     * Reads the entire sync queue with no ordering or limit. As in the paged version, rows with
     * unmapped types add null entries.
     */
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

    /**
     * Inserts a new sync record and returns its row id narrowed to int. A null item returns 0. A
     * row that SQLite rejects returns -1, because insert reports failure that way rather than
     * throwing. Anything thrown while opening or inserting is replaced by a bare RemoteException,
     * so the caller does not receive the original cause.
     */
    public int addSyncableItemToDB(SyncableItem syncableItem) throws Exception
    {
        long dbId = 0;
        if(syncableItem!=null)
        {
            // The values carry no _id, so SQLite assigns the next row id. They are built before
            // the database is touched.
            ContentValues cv = getContentValuesForDb(syncableItem);

            try
            {
                getDb();
                dbId = db.insert("table_mobisync", null, cv);
            }
            catch(Throwable e)
            {
                throw new RemoteException();
            }
        }
        return (int)dbId;
    }

    /**
     * Overwrites every stored column of the row whose _id equals the item's persistence id. An
     * item with id 0 or less matches no row, so nothing changes. Any failure surfaces as a
     * RemoteException, as in addSyncableItemToDB.
     */
    public void updateSyncableItemInDB(SyncableItem syncableItem) throws Exception
    {
        if(syncableItem!=null)
        {
            ContentValues cv = getContentValuesForDb(syncableItem);

            try
            {
                getDb();
                db.update("table_mobisync",cv,"_id=?",new String[]{""+syncableItem.getPersistenceId()});
            }
            catch(Throwable e)
            {
                throw new RemoteException();
            }
        }
    }

    /**
     * Converts the cursor's current row into the matching SyncableItem subclass. The columns are
     * read first, the type code chooses the class, and the JSON fills its content. The sync
     * bookkeeping (failure flag, code and message, attempt count, dates and log id) is copied on
     * afterwards, so these column values are what callers see. The cursor must already be
     * positioned on a row.
     */
    public SyncableItem readSyncableItemFromCusor(Cursor cursor) throws Exception
    {
        SyncableItem syncableItem = null;
        if(cursor!=null)
        {
            // _id is read with getInt and widened to long for the persistence id.
            long dbId = cursor.getInt(cursor.getColumnIndex("_id"));
            int type  = cursor.getInt(cursor.getColumnIndex("mobisync_type"));
            long itemId  = cursor.getLong(cursor.getColumnIndex("mobisync_id"));

            // May be null. Each case below then skips the JSON parse and keeps the freshly
            // constructed object with only its object id set.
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
                // Mapped codes: 1 filled form, 3 customer, 4 image, 5 signature, 6 generic entity,
                // 7 action, 9 planogram audit, 12 delivery, 13 store audit, 14 time tracking, 15
                // invoice, 16 payment. Codes 2, 8, 10 and 11, and any value outside 1 to 16, leave
                // syncableItem null. The method then returns null without applying the bookkeeping
                // below.
                case 1:
                {
                    SyncableFilledFormItem filledFormItem = new SyncableFilledFormItem();
                    syncableItem = filledFormItem;
                    // The object id from mobisync_id is set before the JSON is parsed, and every
                    // case repeats this order.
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

            // Reached only for a mapped type. The _id stored here becomes the persistence id that
            // removeSyncableItem and updateSyncableItemInDB use to target this exact row.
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
     * Maps a sync item to table_mobisync columns, the inverse of the reads in
     * readSyncableItemFromCusor. No _id is included, so the same values serve an insert, where
     * SQLite picks the id, and an update, where the where clause picks the row. A null item
     * returns null.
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
        // Deletes a cache row by _id when the item has a positive db id, and otherwise by its
        // cache id and type. getTableName returns table_mobicache for every type, so the type
        // column is what keeps one type's cache ids apart from another's. Example: db id 0, cache
        // id 15 and type 17 give "delete from  table_mobicache where mobicache_id = 15 and
        // mobicache_type = 17".
        try
        {
            getDb();
            StringBuilder queryString = new StringBuilder();

            queryString.append("delete from  ");
            queryString.append(getTableName(cacheableDbItem.getType()));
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
        // A null item is logged and skipped. The ids and the type are numbers appended directly
        // into the statement.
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
            // mobientitycache_id together with the mobientitycache_type column.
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

                queryString.append("mobientitycache_type");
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





    /**
     * Deletes many cache rows of one type in one statement. Every element of the Vector must be a
     * Long because of the cast below. A null or empty list returns before the database is opened,
     * so no empty "in ()" is ever built. Example: ids [3, 8] and type 17 give "delete from
     * table_mobicache where mobicache_type = 17 and mobicache_id in (3,8)".
     */
    public void removeCacheaableItemListByIdAndType(Vector cacheItemIdList, int type) throws Exception
    {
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
            for(int i=0; i<cacheItemIdList.size();i++)
            {
                queryString.append(""+(Long)cacheItemIdList.get(i));
                // A comma follows every id except the last, so a single element also gives a valid
                // list: [5] becomes "in (5)".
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



    /**
     * Same delete as the id version, but it matches the text key column, and every element must be
     * a String. Example: keys ab and o'k with type 9 give "... mobicache_type = 9 and
     * mobicache_key in ('ab','o''k')".
     */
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
            for(int i=0; i<cacheItemKeyList.size();i++)
            {
                // String.valueOf turns a null element into the text null, so such an element
                // matches a key spelled null rather than a missing key.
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
     * Clears both table_mobicache and table_filledformcache. The two deletes run as separate
     * statements with no transaction around them, so the first has already taken effect if the
     * second fails.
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

            // A fresh builder is used so that the second statement does not inherit the first
            // one's text.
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





    /**
     * Fetches one cache row by its local _id and converts it with readCacheableItemFromCusor. It
     * returns null when no row matches or when the stored type has no mapping.
     */
    public CacheableDbItem getCacheableItemByID(long cacheItemId) throws Exception
    {
        CacheableDbItem cacheableDbItem = null;
        Cursor cursor = null;

        try
        {
            getDb();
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


    /**
     * Finds the first cache row with the given cache id, optionally limited to a set of types. A
     * null or empty typeList searches every type. Example: cache id 12 and types [4, 5] build
     * "mobicache_id=?  AND mobicache_type in (4,5)" with the bound argument "12".
     */
    public CacheableDbItem getCacheableItemByCacheId(long cacheId, Vector typeList) throws Exception {
        Cursor c = null;
        CacheableDbItem item = null;
        try {
            getDb();
            String where = "mobicache_id=? ";
            StringBuilder sb = new StringBuilder();
            sb.append(where);
            if (typeList != null && typeList.size() > 0) {
                sb.append(" AND ");
                sb.append("mobicache_type");
                sb.append(" in (");
                for (int i = 0; i < typeList.size(); i++) {

                    // Each type element is written using its toString, so the list must hold
                    // numbers for the in list to be valid SQL.
                    sb.append(typeList.get(i) + "");
                    if (i < typeList.size() - 1) {
                        sb.append(",");
                    }
                }
                sb.append(")");

            }
            String[] args = new String[]{cacheId + ""};
            c = db.query("table_mobicache", null, sb.toString(), args, null, null, null);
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
     * Returns the first row whose cache id and type both match. Both values are bound as
     * arguments, and the result, possibly null, is written to the debug log.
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

    /**
     * Like getCacheableItemByTypeId, but keyed on the text key column, and only the first matching
     * row is returned.
     */
    public CacheableDbItem getCacheableItemByKeyAndType(String key, int type) throws Exception {
        Cursor c = null;
        CacheableDbItem item = null;
        try {
            getDb();
            String where = "mobicache_key=? and mobicache_type=? ";
            // key + "" turns a null key into the text null, so a null key searches for that
            // literal string instead of failing.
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
     * Loads every entity cache row matching the type, entity type id and option id together, and
     * writes the elapsed milliseconds and row count to the debug log. All three filters are always
     * applied; no argument value acts as a wildcard.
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

            String[] args = new String[]{type + "", entityTypeId + "", optionId + ""};
            c = db.query("table_mobientitycache", null, where, args, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    // readCacheableEntityItemFromCusor returns null for types other than 1 and 2,
                    // and any such null is added to the list as it is.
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

        logService.debug(LOG_TAG, "SQLLite query time for by type " + type + ":" + (System.currentTimeMillis() - start));
        logService.debug(LOG_TAG, "SQLLite returning type: " + type + " count:" + items.size());
        return items;
    }

    /**
     * Loads every table_mobicache row of one type, with the elapsed time and count going to the
     * debug log. Rows whose type has no mapping add null entries.
     */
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

    /**
     * Deletes entity cache rows matching all three values, which are numbers concatenated into the
     * statement. Example: type 2, entity type 5 and option 0 delete only rows whose option id is
     * exactly 0.
     */
    public void removeCacheableEntityItemsByType(int type, int entityTypeId, long optionId) throws Exception {
        logService.debug(LOG_TAG, "SQLLite removing all records by type " + type);

        try {
            getDb();
            String delete = "delete from ";
            delete += " table_mobientitycache ";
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

    /**
     * Deletes every row of one type. The table name comes from getTableName and is always
     * table_mobicache, so only the type condition limits the delete.
     */
    public void removeCacheableItemsByType(int type) throws Exception {
        logService.debug(LOG_TAG, "SQLLite removing all records by type " + type);

        try {
            getDb();
            String delete = "delete from ";
            delete += " " + getTableName(type) + " ";
            delete += "where mobicache_type = " + type;
            db.execSQL(delete);
        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in removing cachebale items from db", ex);
            throw ex;
        }

        logService.debug(LOG_TAG, "SQLLite removing all records by type " + type);
    }

    /**
     * Reads every row of table_mobicache, whatever its type, converting each with
     * readCacheableItemFromCusor.
     */
    public List<CacheableDbItem> getCacheableItemsFromDb() throws Exception {
        List<CacheableDbItem> items = new ArrayList<>();
        Cursor c = null;

        try {
            getDb();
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

    /**
     * Bulk inserts cache items through one prepared InsertHelper inside one transaction, which
     * avoids compiling a statement and committing per row. Every element must be a
     * CacheableDbItem, and each row takes its type from the item; the type argument only chooses
     * the table. Rows are appended, and nothing here removes earlier rows with the same cache id.
     */
    public void addCacheableItemListToDB(Vector itemList, int type) throws Exception {

        if (itemList != null && itemList.size() > 0) {
            logService.debug(LOG_TAG, "SQLLite trying to insert records " + itemList.size());
            try {
                getDb();
                DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, getTableName(type));
                // The column positions are looked up once, before the loop, and reused for every
                // row.
                final int idColumn = ih.getColumnIndex("mobicache_id");
                final int typeColumn = ih.getColumnIndex("mobicache_type");
                final int dataColumn = ih.getColumnIndex("mobicache_data");
                final int keyColumn = ih.getColumnIndex("mobicache_key");
                final int dateColumn = ih.getColumnIndex("mobicache_date");
                try {
                    db.beginTransaction();
                    for (int i = 0; i < itemList.size(); i++) {
                        CacheableDbItem item = (CacheableDbItem) itemList.get(i);
                        // prepareForInsert resets the helper for a new row, bind fills each column
                        // by the position found above, and execute runs the insert.
                        ih.prepareForInsert();
                        ih.bind(idColumn, item.getCacheId());
                        ih.bind(typeColumn, item.getType());
                        ih.bind(dataColumn, item.getDataInJson());
                        ih.bind(keyColumn, item.getKey());
                        // Each row gets the time at which it was bound, not a date from the item,
                        // so the rows of one batch can differ by a few milliseconds.
                        ih.bind(dateColumn, System.currentTimeMillis());
                        ih.execute();
                    }
                    // Reached only if every execute succeeded. If any element throws,
                    // endTransaction in finally rolls back the whole batch.
                    db.setTransactionSuccessful();
                } finally {
                    // The helper is closed and the transaction ended even on failure, and the
                    // outer catch then logs the exception and rethrows it.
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


    /**
     * Bulk insert into table_mobientitycache, with one transaction for the whole list. Every
     * element must be a CacheableDbEntityItem. Each row's type, entity type id and option id come
     * from the item itself. The timestamp goes into the column named mobicache_date, the same name
     * used for this table by readCacheableEntityItemFromCusor and
     * getContentValuesForDbCacheableEntityItem.
     */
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
                        // The type bound here is the item's own, so a list may mix types and each
                        // row keeps its own.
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


    /**
     * Bulk inserts locations into table_location as JSON plus the location's own timestamp, all in
     * one transaction. Every element must be a MobiLocation, and a null or empty list writes
     * nothing.
     */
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


    /**
     * Inserts one location and returns its row id as int. A null item returns 0. A rejected insert
     * returns -1 without throwing, so the transaction still commits, with nothing written.
     */
    public int addLocationToDB(MobiLocation item) throws Exception {
        int id = 0;
        ContentValues values = null;
        if (item != null) {
            values = getContentValuesForDbLocation(item);
            try {
                getDb();
                db.beginTransaction();
                // The new _id returned here is the key that removeLocationListById later deletes
                // by.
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

    /**
     * Same bulk insert as addLocationListToDB, but into table_network_location, which keeps these
     * locations in a table of their own.
     */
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


    /**
     * Single-row counterpart of addNetworkLocationListToDB. It returns 0 for null and the row id,
     * or -1 for a rejected row, otherwise.
     */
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

    /**
     * Inserts one cache item and returns its row id. It returns 0 without writing when the item is
     * null or has cache id 0, so a 0 result means nothing was attempted, while -1 means that
     * SQLite rejected the row.
     */
    public int addCacheableItemToDB(CacheableDbItem item) throws Exception {
        int id = 0;
        ContentValues values = null;
        if (item != null) {
            values = getContentValuesForDbCacheableItem(item);
            if (values == null)
                return 0;
            // getAsLong returns the value put by getContentValuesForDbCacheableItem, and comparing
            // it with 0 unboxes it. A cache id of 0 is treated as an item that should not be
            // cached.
            if (values.getAsLong("mobicache_id") == 0) {
                return 0;
            }
            try {
                getDb();
                db.beginTransaction();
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

    /**
     * Rewrites the cache row whose _id equals the item's db id. The fresh values include a new
     * current-time mobicache_date, so every update also refreshes the cached date. Any Throwable
     * is wrapped in a plain Exception, so callers handle one checked type.
     */
    public void updateCacheableItemInDB(CacheableDbItem item) throws Exception {
        // update the row in the database given the cacheable item
        ContentValues values = null;
        if (item != null) {
            values = getContentValuesForDbCacheableItem(item);
            // getContentValuesForDbCacheableItem returns null only for a null item, which the
            // outer check already excludes, so this branch does not fire here.
            if (values == null) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db");
            }
            try {
                getDb();
                logService.debug(LOG_TAG, "SQLLite trying to update record type: " + item.getType() + " id:" + item.getCacheId());
                db.beginTransaction();
                String where = "_id=?";
                // The row is chosen by the local db id, so the item must have been read from the
                // table first; an item with db id 0 updates nothing.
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



	/**
	 * Rebuilds a cache object from the current row. mobicache_type picks the class, the JSON in
	 * mobicache_data fills it, and the row's _id, date and key are then copied on. Types without a
	 * case (1, 2, 21, 22, 42 to 45, 53, 54 and anything above 55) return null with nothing
	 * applied.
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
				// Cases 3 to 7, 10, 12, 19, 26, 28, 51 and 52 skip parsing when the data column is
				// null. Every other case always passes the value, even null, to readDataFromJson.
				case 3:{
					
					CacheableDbCustomer customer = new CacheableDbCustomer();
					if(dataJson!=null){
						customer.readDataFromJson(dataJson);
					}
					
					toReturn = customer;
					break;
				}
				// Types 4, 5, 6, 10, 12, 19, 26, 28 and 52 all build a CacheableDbMobiForm and
				// differ only in the holder type id set after parsing: 1, 2, 3, 7, 5, 6, 8, 18 and
				// 14 respectively. Because it is set after readDataFromJson, the cache type, not
				// the JSON, decides the holder type.
				case 4:{
					CacheableDbMobiForm mobiForm= new CacheableDbMobiForm();
					if(dataJson!=null){
						mobiForm.readDataFromJson(dataJson);
					}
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
				// Custom status rows work the same way: the cache type fixes the status type id
				// after parsing. 13 gives 1, 14 gives 2, 15 gives 3, 16 gives 11, 25 gives 4, 27
				// gives 12, 30 gives 15, 38 gives 16, 40 gives 17, 49 gives 22 and 50 gives 23.
				case 13: {
					CacheableDbCustomStatus customStatus = new CacheableDbCustomStatus();
					customStatus.readDataFromJson(dataJson);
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
					// Types 30 and 49 are parsed with readEntityTypeDataFromJson, whereas the
					// other custom status types use readDataFromJson.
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
				// Types 36, 37 and 41 set the type on the object before parsing, the reverse of
				// the holder and status cases. Types 34 and 36 share CacheableMaintenanceService
				// and differ only by this setType call.
				case 36: {
					CacheableMaintenanceService maintenanceService = new CacheableMaintenanceService();
					maintenanceService.setType(36);
					maintenanceService.readDataFromJson(dataJson);
					toReturn = maintenanceService;
					break;
				}
				case 37: {
					CacheableFormDevicePrinterFormat customPrinterFormat = new CacheableFormDevicePrinterFormat();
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
				// Unlike the other form cases, type 47 sets no holder type id and does not check
				// the JSON for null.
				case 47: {
					CacheableDbMobiForm mobiForm= new CacheableDbMobiForm();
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
			// Applied only for mapped types, and after parsing, so the row id, the cached date and
			// the key from the columns are what the caller sees.
			if (toReturn!=null){
				toReturn.setDbId(dbId);
				toReturn.setCachedDate(dateTime);
				toReturn.setKey(key);
			}
		}
		
		return toReturn;
	}
	
	
	/**
	 * Entity cache counterpart of readCacheableItemFromCusor. Type 1 becomes
	 * CacheableDbEntityCustomStatus, type 2 becomes CacheableDbEntityCategory, and any other type
	 * returns null. The entity type id and option id columns are copied onto the object after the
	 * JSON is parsed.
	 */
	public CacheableDbEntityItem readCacheableEntityItemFromCusor(Cursor cursor) throws Exception {
		
		CacheableDbEntityItem toReturn = null;
		
		if(cursor != null) {

			int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
			int type = cursor.getInt(cursor.getColumnIndex("mobientitycache_type"));
			cursor.getLong(cursor.getColumnIndex("mobientitycache_id"));
			String dataJson = cursor.getString(cursor.getColumnIndex("mobientitycache_data"));
			int entityTypeId = cursor.getInt(cursor.getColumnIndex("mobientitycache_entityId"));
			// The option id is read with getInt and widened to long.
			long optionId = cursor.getInt(cursor.getColumnIndex("mobientitycache_optionId"));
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
			// Only a mapped type reaches this block; for any other type the row's ids and date are
			// dropped along with the object.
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
		// Builds the insert values for table_mobientitycache, stamping mobicache_date with the
		// current time. A null item returns null.
		ContentValues toReturn = null;
		if(item!=null) {
			toReturn = new ContentValues();
			toReturn.put("mobientitycache_id", item.getCacheId());
			toReturn.put("mobientitycache_type", item.getType());
			toReturn.put("mobientitycache_data", item.getDataInJson());
			toReturn.put("mobientitycache_entityId", item.getEntityTypeId());
			toReturn.put("mobientitycache_optionId", item.getOptionId());
			toReturn.put("mobicache_date", System.currentTimeMillis());
		}
		return toReturn;
	}
	/**
	 * For FilledForm Cacheable Items
	 */
	public static ContentValues getContentValuesForDbCacheableFilledForm(CacheableDbItem item) {
		// Produces the same mobicache columns as getContentValuesForDbCacheableItem, with
		// mobicache_date set to the current time, and returns null for a null item.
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
		// Used by addCacheableItemToDB and updateCacheableItemInDB. No _id is included, so an
		// insert lets SQLite choose it and an update leaves the row's id unchanged.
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
	 * Returns null for a null order, and also for an order whose work order id is 0, which
	 * addWorkOrderToDB treats as nothing to insert. The appointment date goes into workorder_date,
	 * the column that the date-range, assigned and purge queries filter on.
	 */
	public static ContentValues getContentValuesForCacheableWorkOrder(CacheableDbWorkOrder cacheableDbWorkOrder) {
		ContentValues toReturn = null;
		if(cacheableDbWorkOrder!=null) {
			// This early return stops an order without an id from reaching the table at all.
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
		// Only the timestamp and the JSON are stored. The _id assigned by SQLite is what
		// removeLocationListById later deletes by.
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
		// Maps a generic entity to its option id, entity id and JSON columns. There is no date
		// column in these values, so setGenericEntity writes no genericEntity_date, unlike
		// saveGenericEntityList.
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
		// Maps a project to its id, JSON and created-date columns. A null item returns null, and
		// setProject then writes nothing.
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
		// Maps a crew to its id, JSON and created-date columns, the three columns
		// readCacheableDbCrewReadFromCusor reads back.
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
		// The entity id and entity type id columns are filled only when the wrapped time tracking
		// object exists; otherwise they are simply left out of the values. Those two columns are
		// what the entity filters in the time tracking queries and deletes match on.
		ContentValues toReturn = null;
		if(item!=null) {
			toReturn = new ContentValues();
			
			toReturn.put("timetracking_id", item.getTimeTrackingId());
			toReturn.put("timetracking_data", item.getDataInJson());
			toReturn.put("timetracking_date", item.getDate());
			// Without this guard a wrapper holding no inner object would throw here; with it, such
			// a row is stored without entity columns.
			if (item.getTimeTracking()!=null){
				toReturn.put("timetracking_entity_id", item.getTimeTracking().getEntityId());
				toReturn.put("timetracking_entity_type_id", item.getTimeTracking().getEntityTypeId());
			}
		}
		return toReturn;
	}
	
	public static ContentValues getContentValuesForCacheableDbAssetTracking(CacheableDbAssetTracking item) {
		// Same mapping for asset tracking, with the entity columns included only when
		// getAssetTracking() is non-null.
		ContentValues toReturn = null;
		if(item!=null) {
			toReturn = new ContentValues();
			
			toReturn.put("assettracking_id", item.getAssetTrackingId());
			toReturn.put("assettracking_data", item.getDataInJson());
			toReturn.put("assettracking_date", item.getDate());
			if (item.getAssetTracking()!=null){
				toReturn.put("assettracking_entity_id", item.getAssetTracking().getEntityId());
				toReturn.put("assettracking_entity_type_id", item.getAssetTracking().getEntityTypeId());
			}
		}
		return toReturn;
	}
	
	/**
	 * Returns every stored location from table_location, each converted by readLocationFromCusor.
	 * An empty table gives an empty list.
	 */
	public List<CacheableLocation> getLocationListFromDb() throws Exception {
		
		List<CacheableLocation> toSend = new ArrayList<CacheableLocation>();
		Cursor cursor = null;
		CacheableLocation cacheableLocation;
		try {
			getDb();
			
			cursor = db.query("table_location", null, null, null, null, null, null);
			
			if(cursor != null) {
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
	 * Deletes locations by their local _id values. Every element must be a Long, and a null or
	 * empty list does nothing. Example: [4, 9] gives "delete from  table_location where _id in
	 * (4,9)".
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
				
				
				// Commas go between the ids only, so the list closes cleanly after the last one.
				for(int i=0;i<idList.size();i++) {
					builder.append(""+(Long)idList.get(i));
					if(i<idList.size()-1) {
						builder.append(",");
					}
				}
				builder.append(")");
				rawQuery = builder.toString();
				db.execSQL(rawQuery);
			}catch(Exception e) {
				logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db",e );
				throw e;
			}
		}
		
	}


    // Read All Locations stored in db
    public List<CacheableLocation> getNetworkLocationListFromDb()
            throws Exception {
        // Reads table_network_location, the table filled by addNetworkLocationToDB and
        // addNetworkLocationListToDB, converting each row with the same reader used for
        // table_location.
        List<CacheableLocation> listItems = new ArrayList<CacheableLocation>();
        Cursor dbCursor = null;
        try {
            getDb();
            dbCursor = db.query("table_network_location", null, null,
                    null, null, null, null);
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
        // Returns early on null or empty input, so a statement with an empty in list is never
        // built. Every element must be a Long.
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
        // Builds the wrapper from one row: _id, location_date and the location parsed from
        // location_data.
        CacheableLocation cacheLocation = null;
        if (dbCursor != null) {
            int dbId = dbCursor.getInt(dbCursor
                    .getColumnIndex("_id"));
            String locJson = dbCursor.getString(dbCursor
                    .getColumnIndex("location_data"));
            long locationDate = dbCursor.getLong(dbCursor.getColumnIndex("location_date"));

            cacheLocation = new CacheableLocation();

            MobiLocation mobiLocation = new MobiLocation();
            // The stored JSON is parsed into a new MobiLocation. The wrapper's timestamp comes
            // from the location_date column, set separately from anything inside the JSON.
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
        // Returns 0 when the order is null or has work order id 0. Otherwise it returns the new
        // row id, or -1 if SQLite rejects the row. The id check repeats the rule that
        // getContentValuesForCacheableWorkOrder already applies by returning null.
        int result = 0;
        if (workOrder != null) {
            ContentValues contentValues = getContentValuesForCacheableWorkOrder(workOrder);
            if (contentValues != null && contentValues.getAsLong("workorder_id").longValue() != 0) {
                try {
                    getDb();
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
        // Targets the row by its local _id, not by work order id, so the order must have been read
        // from the table first to carry a db id.
        if (workorder != null) {
            ContentValues contentValues = getContentValuesForCacheableWorkOrder(workorder);
            // getContentValuesForCacheableWorkOrder returns null here only when the work order id
            // is 0.
            if (contentValues == null) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db");
            }
            try {
                getDb();
                logService.debug(LOG_TAG, "SQLLite trying to update workOrder: " + workorder.getWorkOrderId());
                db.beginTransaction();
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
        // Looks up an order by workorder_id, not by _id, and converts the first matching row. It
        // returns null when none matches.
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
        // Converts a workorder row into an object.
        CacheableDbWorkOrder cacheWorkOrder = null;
        if (dbCursor != null) {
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
            // The JSON is parsed first, and the dates, work order id and db id are then set from
            // their columns, so the indexed columns decide those fields.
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
        // Reads every stored work order with no filter or ordering.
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
        // Selects orders that have no appointment date, either NULL or 0. No arguments are bound,
        // because the condition is fixed text.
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
        // Both bounds are inclusive: start 1000 and end 2000 match dates 1000 through 2000. The
        // bounds must use the same unit as the appointment dates that were stored.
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

        // A null order is logged and ignored.
        if (delWorkOrder == null) {
            Log.e("MobiDebug", "Error cannot delete work order , item is null in removeWorkOrder()");
            return;
        }

        try {
            getDb();
            StringBuilder deleteQuery = new StringBuilder();
            deleteQuery.append("delete from  ");
            deleteQuery.append("table_workorder");
            // A positive db id deletes that single row. Otherwise every row carrying the order's
            // work order id is deleted.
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
        // Clears table_work order entirely in one statement.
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
        // Clears the whole entity cache table, across every type, entity type and option.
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
        // Deletes orders dated strictly before the cut-off, so a row dated exactly delTillDate is
        // kept. Rows with a NULL date are also kept, because a comparison with NULL never matches.
        try {
            getDb();
            StringBuilder deleteQuery = new StringBuilder();
            deleteQuery.append("delete from  ");
            deleteQuery.append("table_workorder");
            deleteQuery.append(" where ");
            deleteQuery.append("workorder_date");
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
        // Matches workorder_id, whereas removeWorkOrder prefers the local _id.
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

        // Counts stored work orders by fetching the matching rows and asking the cursor for its
        // size.
        Cursor dbCursor = null;
        try {
            getDb();
            // The selection is the bare column name, which SQLite evaluates as a truth value, so
            // only rows whose workorder_id is non-zero and non-null are counted.
            dbCursor = db.query("table_workorder", null, "workorder_id", null, null,
                    null, null);
            // Returning from inside try still runs the finally block, so the cursor is closed
            // after getCount has been read.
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
        // Counts the rows of one cache type by fetching them all and asking the cursor for its
        // size.
        Cursor dbCursor = null;
        int recCount = 0;
        try {
            getDb();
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
        // Mirrors addWorkOrderToDB for activities. It returns 0 for a null activity or for
        // activity id 0, and otherwise returns the row id, or -1 for a rejected row.
        int result = 0;
        if (activity != null) {
            ContentValues contentValues = getContentValuesForCacheableActivity(activity);
            if (contentValues != null && contentValues.getAsLong("activity_id").longValue() != 0) {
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
        // Updates the row whose local _id equals the activity's db id, so the activity must carry
        // the id it was read with.
        if (activity != null) {
            ContentValues contentValues = getContentValuesForCacheableActivity(activity);
            if (contentValues == null) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db");
            }
            try {
                getDb();
                logService.debug(LOG_TAG, "SQLLite trying to update activity: " + activity.getActivityId());
                db.beginTransaction();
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
        // Looks up an activity by activity_id and converts the first matching row; null when none
        // matches.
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
        // Parses the JSON first, then sets the dates, the activity id and the db id from their
        // columns, so those columns decide those fields.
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
        // Reads every stored activity with no filter or ordering.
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
        // Both date bounds are inclusive and are passed as bound arguments. Example: start 1000
        // and end 2000 return activities dated 1000 to 2000.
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
        // Clears table_activity in one statement.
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
        // Deletes activities dated strictly before the cut-off. Rows dated exactly at the cut-off,
        // and rows with a NULL date, remain.
        try {
            getDb();
            StringBuilder deleteQuery = new StringBuilder();
            deleteQuery.append("delete from  ");
            deleteQuery.append("table_activity");
            deleteQuery.append(" where ");
            deleteQuery.append("activity_date");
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
        // Deletes by activity_id, so every row with that activity id is removed.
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
        // addActivityToDB relies on the null result for id 0 to skip the insert.
        ContentValues values = null;
        if (activity != null) {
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
        // Bulk inserts activities in one transaction, and every element must be a
        // CacheableDbActivity. Unlike addActivityToDB it writes every element, including one with
        // activity id 0.
        if (activityList == null || activityList.size() <= 0)
            return;
        logService.debug(LOG_TAG, "SQLLite trying to insert records " + activityList.size());
        try {
            getDb();
            DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "table_activity");
            final int idColumn = ih.getColumnIndex("activity_id");
            final int dataColumn = ih.getColumnIndex("activity_data");
            final int dateColumn = ih.getColumnIndex("activity_date");
            final int createdDateColumn = ih.getColumnIndex("activity_created_date");
            final int updatedDateColumn = ih.getColumnIndex("activity_updated_date");
            try {
                db.beginTransaction();
                CacheableDbActivity activity = null;
                for (int i = 0; i < activityList.size(); i++) {
                    activity = (CacheableDbActivity) activityList.get(i);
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
                ih.close();
                db.endTransaction();
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in inserting activity list ", e);
            throw e;
        }
        logService.debug(LOG_TAG, "SQLLite returned inserting records " + activityList.size());
    }

	
	/**
	* Inserts one product info into local sqlite db
	* @param item CacheableDbItem
	* @return row id returned by the insert, or 0 if nothing was inserted
	* @throws Exception
	*/ 
    public int addProductToDB(CacheableDbProduct item, boolean isEsti) throws Exception
    {
		int numberOfInsertedRecords = 0;
		if (item != null)
		{
			ContentValues cv = getContentValuesForCacheableProduct(item);
			// A null result covers both a missing item and product id 0, so either case returns 0
			// before the database is opened. isEsti picks the table: true uses table_product and
			// false uses table_all_product.
			if (cv == null || cv.getAsLong("product_id") == 0)
				return numberOfInsertedRecords;
			try
			{
				getDb();
				db.beginTransaction();		
				// A rejected row yields -1 here, which is returned unchanged.
				numberOfInsertedRecords = (int) db.insert(getProductTableName(isEsti), null, cv);
				db.setTransactionSuccessful();
			} catch (Exception e)
			{
				logService.error(LOG_TAG,
						"SQLLite Error in reading cachebale items from db", e);
				throw e;
			} finally
			{
				db.endTransaction();
			}
		}
		return numberOfInsertedRecords;
    }
    
    /**
     * Updates one product info in local sqlite db
     * @param item CacheableDbItem
     * @throws Exception
     */ 
        public void updateProductInDB(CacheableDbProduct item, boolean isEsti) throws Exception
        {
    		// Updates by local _id in the table chosen by isEsti, so the flag must match the one
    		// used when the row was inserted.
    		if (item != null)
    		{
    			ContentValues cv = getContentValuesForCacheableProduct(item);
    			if (cv == null )
    		   		logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db");
    			try
    			{
    				getDb();
    				logService.debug(LOG_TAG, "SQLLite trying to update activity: " + item.getProductId());
    				db.beginTransaction();
    				db.update(getProductTableName(isEsti), cv, "_id=?",
    						new String[] {"" + item.getDbId()});
    				db.setTransactionSuccessful();
    			} catch (Exception e)
    			{
    				logService.error(LOG_TAG,
    						"SQLLite Error in reading cachebale items from db", e);
    				throw e;
    			} finally
    			{
    				db.endTransaction();
    			}
    		}
    		
    }
      
    /**
     * Looks up a product by product_id in the table chosen by isEsti. It returns the first
     * matching row, or null.
     */
    public CacheableDbProduct getProductByID(long productId, boolean isEsti) throws Exception
    {
    	CacheableDbProduct item = null;
    	Cursor cursor = null;
    	try
    	{
    		getDb();
    		StringBuilder where = new StringBuilder();
    		where.append("product_id").append("=? ");
    		cursor = db.query(getProductTableName(isEsti), null, where.toString(), new String[] {""+productId}, null,null, null);
    		if ( cursor != null) 
    		{
    			if (cursor.moveToFirst())
    				item = readCacheableProductFromCusor(cursor);
    		} 
    		} catch (Exception e)
    		{
    		logService.error(LOG_TAG,
    		"SQLLite Error in reading cachebale items from db", e);
    		throw e;
    		} finally
    		{
    			if (cursor != null)
    				cursor.close();
    		}
    	return item;
    }  
    
    /**
     * Builds a product from its _id, product_id, JSON and created date. The sku, type and category
     * columns are not read back here; they are there for searchProductListFromDbByDate to filter
     * on.
     */
    public CacheableDbProduct readCacheableProductFromCusor(Cursor cursor) throws Exception
    {
    	CacheableDbProduct item = null;
		if (cursor != null)
		{
			int localId = cursor.getInt(cursor.getColumnIndex("_id"));
			long productId = cursor.getLong(cursor.getColumnIndex("product_id"));
			String data = cursor.getString(cursor.getColumnIndex("product_data"));
			long cdate = cursor.getLong(cursor.getColumnIndex("product_created_date"));
			item = new CacheableDbProduct();
			item.readDataFromJson(data);
			item.setCreatedDate(cdate);
			item.setProductId(productId);
			item.setDbId(localId);
		}
		return item;
    }
	
    /**
     * Reads every product of the chosen table with no filter or ordering.
     */
    public List<CacheableDbProduct> getProductListFromDb(boolean isEsti) throws Exception
    {
    	List<CacheableDbProduct> list = new ArrayList<CacheableDbProduct>();
		Cursor cursor = null;
		try
		{
			getDb();
			cursor = db.query( getProductTableName(isEsti), null, null, null, null, null, null);

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					CacheableDbProduct item = readCacheableProductFromCusor(cursor);
					
					list.add(item);

				} while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			logService.error(LOG_TAG,
					"Error in reading cachebale items from db", e);
			throw e;

		} finally
		{
			
			if (cursor != null)
				cursor.close();

		}		
		return list;	
    }
    
    /**
     * This method is used to get the number of product records
     * @return
     * @throws Exception
     */
    public int getProductCount(boolean isEsti) throws Exception
    {
    	// Counts products by selecting every row of the chosen table and taking the cursor's size.
    	try
    	{
    		getDb();
    		String query = "SELECT  * FROM " + getProductTableName(isEsti);
    		Cursor cursor = db.rawQuery(query, null);
    		int count = cursor.getCount();
    		cursor.close();
    		return count;
    	}
    	catch(Exception ex)
    	{
    		throw ex;
    	}
    }
    
    /**
     * Builds an optional filter from the DTO and returns at most 100 matching products. Example:
     * category 5 and SKU AB with no other criteria give "product_catid=? and product_sku like ? "
     * with the arguments "5" and "%AB%". A null DTO applies no filter at all.
     */
    public List<CacheableDbProduct> searchProductListFromDbByDate(ProductSearchDTO productSearchDTO, boolean isEsti) throws Exception
    {
    	List<CacheableDbProduct> list = new ArrayList<CacheableDbProduct>();
		Cursor cursor = null;
		try
		{ 			
			getDb();
			StringBuilder where = new StringBuilder();
			List<String> params = new ArrayList<String>();
			// Tracks whether a condition has already been written, so " and " is placed only
			// between conditions and never before the first.
			boolean previousCriteria = false;
			if (productSearchDTO != null)
			{
						
				if (productSearchDTO.getCategoryId() > 0)
				{
					where.append("product_catid").append("=? ");
					previousCriteria = true;
					params.add(""+productSearchDTO.getCategoryId());					
				}
				if (productSearchDTO.getSubCategoryId() > 0)
				{
					if ( previousCriteria)
						where.append(" and ");
					where.append("product_subcatid").append("=? ");
					previousCriteria = true;
					params.add(""+productSearchDTO.getSubCategoryId());	
				}			
				
				if (productSearchDTO.getSku() != null && productSearchDTO.getSku().length() > 0)
				{
					if ( previousCriteria)
						where.append(" and ");
					where.append("product_sku").append(" like ? ");
					previousCriteria = true;
					params.add("%"+productSearchDTO.getSku()+"%");	
				}
				
				// The product type condition is used only for the full product table (isEsti
				// false); in the estimate table the type is ignored.
				if ( !isEsti && productSearchDTO.getProductType() > 0 )
				{
					if ( previousCriteria)
						where.append(" and ");
					where.append("product_type").append("=? ");
					previousCriteria = true;
					params.add(""+productSearchDTO.getProductType());			
				}
				
				// The search text matches anywhere in the stored JSON or in the SKU. Example:
				// "pipe" adds "(product_data like ?  or product_sku like ? )" with "%pipe%" bound
				// twice.
				if ( productSearchDTO.getProductSearchString() != null && productSearchDTO.getProductSearchString().trim().length() > 0)
				{					
					if ( previousCriteria)
						where.append(" and ");
					// the closing parenthesis below needs this one in every case
					where.append("(");
					where.append("product_data").append(" like ? ");
					
					params.add("%"+productSearchDTO.getProductSearchString()+"%");
					
					where.append(" or ");
					where.append("product_sku").append(" like ? ");
					params.add("%"+productSearchDTO.getProductSearchString()+"%");
					
					where.append(")");
					
				}
				
			}
			// The argument list grows in step with each "?" appended, so the values line up with
			// the placeholders in order.
			String[] paramArray = params.toArray(new String[params.size()]);
			String sortOrder = null;
			// The limit "100" caps the result. An empty where string produces no WHERE clause at
			// all, so with no criteria the first 100 rows are returned.
			cursor = db.query( getProductTableName(isEsti), null, where.toString(), paramArray, null, null, sortOrder, "100");

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					CacheableDbProduct item = readCacheableProductFromCusor(cursor);
					
					
					list.add(item);

				} while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			logService.error(LOG_TAG,
					"Error in reading cachebale items from db", e);
			 throw e;

		} finally
		{
			
			if (cursor != null)
				cursor.close();

		}		
		return list;	
    }
   
    
    /**
     * This method is used to delete all product records
     * @throws Exception
     */
    public void removeAllProduct(boolean isEsti) throws Exception
    {
    	// Clears the product table chosen by isEsti.
    	try
    	{
    		getDb();
    		String query = "delete from  " +  getProductTableName(isEsti);
    		db.execSQL(query);
    		
    	}
    	catch(Exception ex)
    	{
    		throw ex;
    	}   	
    }
    
    public void removeProductByID(long productID, boolean isEsti) throws Exception
    {
    	// Deletes every row with the given product id from the chosen table; the id is appended as
    	// a number.
    	try
    	{
    		getDb();
    		String query = "delete from  "+ getProductTableName(isEsti)+ " where "+"product_id"+"="+productID;
    		db.execSQL(query);    		
    	}
    	catch(Exception ex)
    	{
    		throw ex;
    	}   	
    }
    
    public static ContentValues getContentValuesForCacheableProduct(CacheableDbProduct item)
	{
		// Returns null for a null item or for product id 0.
		ContentValues cv = null;
		if (item != null)
		{
			// Beyond this point getProduct() must be non-null, because its sku, type and category
			// ids are copied into their own columns for searching.
			if ( item.getProductId() == 0)
				return null;
			cv = new ContentValues();
			cv.put("product_id", item.getProductId());
			cv.put("product_sku", item.getProduct().getSku());
			cv.put("product_type", item.getProduct().getProductType());
			cv.put("product_catid", item.getProduct().getCategoryId());
			cv.put("product_subcatid", item.getProduct().getSubCategoryId());
			cv.put("product_data", item.getDataInJson());
			cv.put("product_created_date", item.getCreatedDate());
			
		}
		return cv;
	}
    
    
    @SuppressWarnings("unchecked")
	public void addProductList(Vector productList, boolean isEsti) throws Exception
    {
		// Bulk inserts products into the table chosen by isEsti, in one transaction. Every element
		// must be a CacheableDbProduct whose getProduct() is non-null, since the search columns
		// are taken from it.
		if (productList != null && productList.size() > 0)
		{  
			logService.debug(LOG_TAG, "SQLLite trying to insert records " + productList.size());
			try
			{
				getDb();
				
				DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, getProductTableName(isEsti));
				final int productId = ih.getColumnIndex("product_id");		
				final int productData = ih.getColumnIndex("product_data");
				final int productSKU = ih.getColumnIndex("product_sku");
				final int productCatId = ih.getColumnIndex("product_catid");
				final int productType = ih.getColumnIndex("product_type");
				final int productSubCatId = ih.getColumnIndex("product_subcatid");
				final int productDate = ih.getColumnIndex("product_created_date");
				try
				{
					db.beginTransaction();
					for (int i = 0; i < productList.size(); i++)
					{
						CacheableDbProduct cacheableItem  = (CacheableDbProduct)productList.get(i);						
						ih.prepareForInsert();
						ih.bind(productId, cacheableItem.getProductId());
						ih.bind(productData, cacheableItem.getDataInJson());
						ih.bind(productDate, cacheableItem.getCreatedDate());
						ih.bind(productSKU, cacheableItem.getProduct().getSku());
						ih.bind(productCatId, cacheableItem.getProduct().getCategoryId());
						ih.bind(productType, cacheableItem.getProduct().getProductType());
						ih.bind(productSubCatId, cacheableItem.getProduct().getSubCategoryId());
						ih.execute();						
					}

					db.setTransactionSuccessful();
				}finally
				{
					ih.close();
					db.endTransaction();

				}
				
			} catch (Exception e)
			{
				logService.error(LOG_TAG,
						"Error in inserting product list ", e);
				throw e;
			} 
			logService.debug(LOG_TAG, "SQLLite returned inserting records " + productList.size());
		}
	}


	/**
	 * Method returning a list of cacheable items matching the given key and type.
	 * 
	 * @param key
	 *            String used as cache key
	 * @param type
	 *            Integer identifying the data type and its table
	 * @return a list of CacheableDbItem objects
	 */
	public List<CacheableDbItem> getCacheableItemListByKeyAndType(String key,
			int type) throws Exception
	{

		List<CacheableDbItem> list = new ArrayList<CacheableDbItem>();
		Cursor cursor = null;
		try
		{
			getDb();
			
			Log.e("MobiDebug", " getCacheableItemListByKeyAndType key: "+key+ " type "+type);
						
			// Unlike getCacheableItemByKeyAndType, every matching row is returned, in whatever
			// order SQLite yields them.
			cursor = db.query(getTableName(type), null,
					"mobicache_key=? and mobicache_type=? ", new String[] {""+key,""+type}, null,
					null, null);

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					CacheableDbItem item = readCacheableItemFromCusor(cursor);
					
					list.add(item);

				} while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
			throw e;

		} finally
		{
			
			if (cursor != null)
				cursor.close();

		}
		logService.debug(LOG_TAG,
				"SQLLite returning type: "+type+" key:"+key+ " item:"+list);
		return list;
	}
    
    

	public void addEntityReadEvent(CacheableEntityReadEvent item) throws Exception
    {
		// Inserts one read event holding only its JSON. There is no id check, so repeated calls
		// add repeated rows.
		if (item != null)
		{
			ContentValues cv = getContentValuesForCacheableEntityRead(item);			
			try
			{
				getDb();
				db.beginTransaction();
				db.insert("table_entity_read", null, cv);
				db.setTransactionSuccessful();
			} catch (Exception e)
			{
				logService.error(LOG_TAG,
						"SQLLite Error in reading cachebale items from db", e);
				throw e;
			} finally
			{
				db.endTransaction();
			}
		}
    }

	public static ContentValues getContentValuesForCacheableEntityRead(CacheableEntityReadEvent item)
	{
		// The only stored column is the JSON; _id is assigned on insert.
		ContentValues cv = null;
		if (item != null)
		{
			cv = new ContentValues();
			cv.put("entity_read_data", item.getDataInJson());
			
		}
		return cv;
	}
	
	public List<CacheableEntityReadEvent> getEntityReadListFromDb() throws Exception
    {
    	// Reads every stored read event; an empty table gives an empty list.
    	List<CacheableEntityReadEvent> list = new ArrayList<CacheableEntityReadEvent>();
		Cursor cursor = null;
		try
		{
			getDb();
			cursor = db.query( "table_entity_read", null, null, null, null, null, null);

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					CacheableEntityReadEvent item = readCacheableEntityReadFromCusor(cursor);					
					list.add(item);

				} while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			logService.error(LOG_TAG,
					"Error in reading cachebale items from db", e);
			throw e;

		} finally
		{
			
			if (cursor != null)
				cursor.close();

		}		
		return list;	
    }

	public CacheableEntityReadEvent readCacheableEntityReadFromCusor(Cursor cursor) throws Exception
	{
    	// Converts a read-event row: the JSON is parsed and _id becomes the db id.
    	CacheableEntityReadEvent item = null;
		if (cursor != null)
		{
			int localId = cursor.getInt(cursor.getColumnIndex("_id"));
			String data = cursor.getString(cursor.getColumnIndex("entity_read_data"));
						
			item = new CacheableEntityReadEvent();
			item.readDataFromJson(data);			
			item.setDbId(localId);
		}
		return item;
	}   
    
    public CacheableDbGenericEntityOption readCacheableDbGenericEntityOptionReadFromCusor(Cursor cursor) throws Exception
    {
    	// Option rows keep their JSON in the column named genericEntity_data, which is where
    	// addGenericEntityOptionList writes it.
    	CacheableDbGenericEntityOption item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("genericEntity_data"));
    		
    		item = new CacheableDbGenericEntityOption();
    		item.readDataFromJson(data);			
    		item.setDbId(localId);
    	}
    	return item;
    }   
    
    public CacheableDbClientDiscount readCacheableDbClientDiscountReadFromCusor(Cursor cursor) throws Exception
    {
    	// Converts a client discount row from its JSON and _id only.
    	CacheableDbClientDiscount item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("clientDiscount_data"));
    		
    		item = new CacheableDbClientDiscount();
    		item.readDataFromJson(data);			
    		item.setDbId(localId);
    	}
    	return item;
    }   
    
    public CacheableDbJobRole readCacheableDbJobRoleReadFromCusor(Cursor cursor) throws Exception
    {
    	// Converts a job role row from its JSON and _id; the raw JSON is written to the error log
    	// before parsing.
    	CacheableDbJobRole item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("jobRole_data"));
    		
    		item = new CacheableDbJobRole();   
    		
    		Log.e("MobiDebug", " job role data test "+data);
    		item.readDataFromJson(data);			
    		item.setDbId(localId);
    	}
    	return item;
    }   
    
    public CacheableDbClientMarkup readCacheableDbClientMarkupReadFromCusor(Cursor cursor) throws Exception
    {
    	// Converts a client markup row from its JSON and _id only.
    	CacheableDbClientMarkup item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("clientMarkup_data"));
    		
    		item = new CacheableDbClientMarkup();
    		item.readDataFromJson(data);			
    		item.setDbId(localId);
    	}
    	return item;
    }   
    
    public CacheableDbDocumentFolder readCacheableDbDocumentFolderReadFromCusor(Cursor cursor) throws Exception
    {
    	// Converts a document folder row from its JSON and _id. The folder id and entity type id
    	// columns written by addDocumentFolderList are not read back here.
    	CacheableDbDocumentFolder item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("documentFolder_data"));
    		
    		item = new CacheableDbDocumentFolder();
    		item.readDataFromJson(data);			
    		item.setDbId(localId);
    	}
    	return item;
    }   
    
    public CacheableDbSalesTax readCacheableDbSalesTaxReadFromCusor(Cursor cursor) throws Exception
    {
    	// Converts a sales tax row from its JSON and _id only.
    	CacheableDbSalesTax item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("salesTax_data"));
    		
    		item = new CacheableDbSalesTax();
    		item.readDataFromJson(data);			
    		item.setDbId(localId);
    	}
    	return item;
    } 

    
    
    //###### Start Caching Generic Objects
    
    public CacheableDbGenericEntity readCacheableDbGenericEntityReadFromCusor(Cursor cursor) throws Exception
    {
    	// The entity id and option id are set before the JSON is parsed here, the opposite order
    	// from the work order and activity readers.
    	CacheableDbGenericEntity item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("genericEntity_data"));
    		long genericEntityId = cursor.getLong(cursor.getColumnIndex("genericEntity_id"));
    		long genericEntityOptionid = cursor.getLong(cursor.getColumnIndex("genericEntityOption_id"));
    		
    		item = new CacheableDbGenericEntity();
    		item.setGenericEntityId(genericEntityId);
    		item.setGenericEntityOptionId(genericEntityOptionid);
    		item.readDataFromJson(data);			
    		item.setDbId(localId);
    	}
    	return item;
    }
    
    
    //###### Start Caching Projects
    
    public CacheableDbProject readCacheableDbProjectReadFromCusor(Cursor cursor) throws Exception
    {
    	// The project id and created date come from their columns and are set before the JSON is
    	// parsed; _id becomes the db id afterwards.
    	CacheableDbProject item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("mobiproject_data"));
    		long projectId = cursor.getLong(cursor.getColumnIndex("mobiproject_id"));
    		long createdDate = cursor.getLong(cursor.getColumnIndex("mobiproject_date"));
    		
    		item = new CacheableDbProject();
    		item.setProjectId(projectId);
    		item.setCreatedDate(createdDate);
    		item.readDataFromJson(data);			
    		item.setDbId(localId);
    	}
    	return item;
    }
    
    
    //###### Start Caching Crew
    
    public CacheableDbCrew readCacheableDbCrewReadFromCusor(Cursor cursor) throws Exception
    {
    	// Same pattern as the project reader: the id and date columns are set first, then the
    	// JSON, then the db id.
    	CacheableDbCrew item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("mobicrew_data"));
    		long crewId = cursor.getLong(cursor.getColumnIndex("mobicrew_id"));
    		long createdDate = cursor.getLong(cursor.getColumnIndex("mobicrew_date"));
    		
    		item = new CacheableDbCrew();
    		item.setCrewId(crewId);
    		item.setCreatedDate(createdDate);
    		item.readDataFromJson(data);			
    		item.setDbId(localId);
    	}
    	return item;
    }
    
    //###### Start Caching Time Tracking
    
    public CacheableDbTimeTracking readCacheableDbTimeTrackingFromCursor(Cursor cursor) throws Exception
    {
    	// Applies the time tracking id before parsing and the db id after it.
    	CacheableDbTimeTracking item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("timetracking_data"));
    		long timeTrackingId = cursor.getLong(cursor.getColumnIndex("timetracking_id"));
    		long createdDate = cursor.getLong(cursor.getColumnIndex("timetracking_date"));
    		
    		item = new CacheableDbTimeTracking();
    		item.setTimeTrackingId(timeTrackingId);
    		item.readDataFromJson(data);			
    		item.setDbId(localId);
    	}
    	return item;
    }


	
	/**
	 * Rebuilds an asset tracking object from its id column, its JSON and _id.
	 */
	public CacheableDbAssetTracking readCacheableDbAssetTrackingFromCursor(Cursor cursor) throws Exception {
		CacheableDbAssetTracking cacheableDbAssetTracking= null;
		if (cursor != null) {
			int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJson = cursor.getString(cursor.getColumnIndex("assettracking_data"));
			long assetTrackingId= cursor.getLong(cursor.getColumnIndex("assettracking_id"));
			long createdDate = cursor.getLong(cursor.getColumnIndex("assettracking_date"));
			cacheableDbAssetTracking = new CacheableDbAssetTracking();
			cacheableDbAssetTracking.setAssetTrackingId(assetTrackingId);
			cacheableDbAssetTracking.readDataFromJson(dataInJson);
			cacheableDbAssetTracking.setDbId(dbId);
		}
		return cacheableDbAssetTracking;
	}	
	
	/**
	 * Rebuilds a planogram from planogram_id, its JSON and _id.
	 */
	public CacheableDbPlanogram readCacheableDbPlanogramFromCursor(Cursor cursor) throws Exception {
		CacheableDbPlanogram cacheableDbPlanogram= null;
		if (cursor != null) {
			int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJson = cursor.getString(cursor.getColumnIndex("planogram_data"));
			long planogramId = cursor.getLong(cursor.getColumnIndex("planogram_id"));
			long createdDate = cursor.getLong(cursor.getColumnIndex("planogram_created_date"));
			cacheableDbPlanogram = new CacheableDbPlanogram();
			cacheableDbPlanogram.setPlanogramId(planogramId);
			cacheableDbPlanogram.readDataFromJson(dataInJson);
			cacheableDbPlanogram.setDbId(dbId);
		}
		return cacheableDbPlanogram;
	}	
	
	/**
	 * Rebuilds a checklist item from its id column, its JSON and _id.
	 */
	public CacheableDbCheckListItem readCacheableDbCheckListItemFromCursor(Cursor cursor) throws Exception {
		CacheableDbCheckListItem cacheableDbCheckListItem= null;
		if (cursor != null) {
			int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJson = cursor.getString(cursor.getColumnIndex("check_list_item_data"));
			long checkListItemId = cursor.getLong(cursor.getColumnIndex("check_list_item_id"));
			long createdDate = cursor.getLong(cursor.getColumnIndex("check_list_item_date"));
			cacheableDbCheckListItem = new CacheableDbCheckListItem();
			cacheableDbCheckListItem.setCheckListItemId(checkListItemId);
			cacheableDbCheckListItem.readDataFromJson(dataInJson);
			cacheableDbCheckListItem.setDbId(dbId);
		}
		return cacheableDbCheckListItem;
	}	
	
	/**
	 * Rebuilds a store from store_id, its JSON and _id.
	 */
	public CacheableDbStore readCacheableDbStoreFromCursor(Cursor cursor) throws Exception {
		CacheableDbStore cacheableDbStore= null;
		if (cursor != null) {
			int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJson = cursor.getString(cursor.getColumnIndex("store_data"));
			long storeId = cursor.getLong(cursor.getColumnIndex("store_id"));
			long createdDate = cursor.getLong(cursor.getColumnIndex("store_created_date"));
			cacheableDbStore = new CacheableDbStore();
			cacheableDbStore.setStoreId(storeId);
			cacheableDbStore.readDataFromJson(dataInJson);
			cacheableDbStore.setDbId(dbId);
		}
		return cacheableDbStore;
	}	
	
	/**
	 * Builds a store-to-planogram link from its two id columns only; this table holds no JSON.
	 */
	public CacheableDbStorePlanogram readCacheableDbStorePlanogramFromCursor(Cursor cursor) throws Exception {
		CacheableDbStorePlanogram cacheableDbStorePlanogram= null;
		if (cursor != null) {
			int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
			long storeId = cursor.getLong(cursor.getColumnIndex("store_planogram_storeId"));
			long planogrammId = cursor.getLong(cursor.getColumnIndex("store_planogram_planogramId"));
			cacheableDbStorePlanogram = new CacheableDbStorePlanogram();
			cacheableDbStorePlanogram.setStoreId(storeId);
			cacheableDbStorePlanogram.setPlanogramId(planogrammId);
		}
		return cacheableDbStorePlanogram;
	}	
	
	/**
	 * Rebuilds a planogram audit, setting its planogram, audit and store ids from their columns
	 * before the JSON is parsed.
	 */
	public CacheableDbPlanogramAudit readCacheableDbPlanogramAuditFromCursor(Cursor cursor) throws Exception {
		CacheableDbPlanogramAudit cacheableDbPlanogramAudit= null;
		if (cursor != null) {
			int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJson = cursor.getString(cursor.getColumnIndex("planogram_audit_data"));
			long planogramAuditId = cursor.getLong(cursor.getColumnIndex("planogram_audit_id"));
			long planogramId = cursor.getLong(cursor.getColumnIndex("planogram_audit_planogram_id"));
			long storeId = cursor.getLong(cursor.getColumnIndex("planogram_audit_store_id"));
			long createdDate = cursor.getLong(cursor.getColumnIndex("planogram_audit_created_date"));
			cacheableDbPlanogramAudit = new CacheableDbPlanogramAudit();
			cacheableDbPlanogramAudit.setPlanogramId(planogramId);
			cacheableDbPlanogramAudit.setPlanogramAuditId(planogramAuditId);
			cacheableDbPlanogramAudit.setStoreId(storeId);
			cacheableDbPlanogramAudit.readDataFromJson(dataInJson);
			cacheableDbPlanogramAudit.setDbId(dbId);
		}
		return cacheableDbPlanogramAudit;
	}	
	
	/**
	 * Rebuilds a store audit, setting its audit id and store id before parsing the JSON.
	 */
	public CacheableDbStoreAudit readCacheableDbStoreAuditFromCursor(Cursor cursor) throws Exception {
		CacheableDbStoreAudit cacheableDbStoreAudit= null;
		if (cursor != null) {
			int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJson = cursor.getString(cursor.getColumnIndex("store_audit_data"));
			long storeAuditId = cursor.getLong(cursor.getColumnIndex("store_audit_id"));
			long storeId = cursor.getLong(cursor.getColumnIndex("store_audit_store_id"));
			long createdDate = cursor.getLong(cursor.getColumnIndex("store_audit_created_date"));
			cacheableDbStoreAudit = new CacheableDbStoreAudit();
			cacheableDbStoreAudit.setStoreAuditId(storeAuditId);
			cacheableDbStoreAudit.setStoreId(storeId);
			cacheableDbStoreAudit.readDataFromJson(dataInJson);
			cacheableDbStoreAudit.setDbId(dbId);
		}
		return cacheableDbStoreAudit;
	}	
	
	/*****************************************************************************************************************
	GENERIC TABLES array
	********************************************************************************************************************/
	
		
	public void removeAllEntityReadEventList() throws Exception {
		// Clears table_entity_read in one statement.
		try {
			getDb();
			String whereClause = new StringBuilder()
					.append("delete from  ")
					.append("table_entity_read")
					.toString();
			db.execSQL(whereClause);
		} catch (Exception e) {
			throw e;
		}
	}	
	
	
	/*
	 * 
	 * TABLE : genericEntityOption
	 * 
	 */
	
	public void addGenericEntityOptionList(Vector itemList, boolean isNotBeginNew) throws Exception {
		// Bulk inserts generic entity options in one transaction. Every element must be a
		// CacheableDbGenericEntityOption. The JSON goes into genericEntity_data, the column that
		// the option reader expects.
		if (itemList != null && itemList.size() > 0) {
			logService.debug(LOG_TAG, "" + "SQLLite trying to insert records " + itemList.size());
			try {
				getDb();
				String TABLE_NAME_GENERIC_ENTITY = "genericEntityOption";
				// Despite the variable name, this helper targets the genericEntityOption table.
				DatabaseUtils.InsertHelper regionsHelper = new DatabaseUtils.InsertHelper(db, TABLE_NAME_GENERIC_ENTITY);
				int genericEntityOptionId = regionsHelper.getColumnIndex("genericEntityOption_id");
				int data = regionsHelper.getColumnIndex("genericEntity_data");
				int createdDate = regionsHelper.getColumnIndex("genericEntity_date");
				CacheableDbGenericEntityOption cacheableDbGenericEntityOption = null;
				try {
					db.beginTransaction();

					for (int i = 0; i < itemList.size(); i++) {
						cacheableDbGenericEntityOption = (CacheableDbGenericEntityOption)itemList.get(i);
						regionsHelper.prepareForInsert();

						regionsHelper.bind(genericEntityOptionId, cacheableDbGenericEntityOption.getGenericEntityOptionId());
						regionsHelper.bind(data, cacheableDbGenericEntityOption.getDataInJson());
						regionsHelper.bind(createdDate, cacheableDbGenericEntityOption.getCreatedDate());
						
						regionsHelper.execute();
					}
					db.setTransactionSuccessful();

				} finally {
					regionsHelper.close();
					db.endTransaction();
				}
			} catch (Exception e) {
				logService.error(LOG_TAG, "" + "Error in inserting product list ", e);
				throw e;
			}
			logService.debug(LOG_TAG, "" + "SQLLite returned inserting records " + itemList.size());
		}
	}
	
	public void removeGenericEntityOptionList() throws Exception {
		// Clears the genericEntityOption table.
		String TABLE_NAME_GENERIC_ENTITY_OPTION = "genericEntityOption";
		try {
			getDb();
			String whereClause = new StringBuilder()
					.append("delete from  ")
					.append(TABLE_NAME_GENERIC_ENTITY_OPTION)
					.toString();
			db.execSQL(whereClause);
		} catch (Exception e) {
			throw e;
		}
	}
	
	
	public List<CacheableDbGenericEntityOption> getGenericEntityOptionList() throws Exception {
		// Reads every generic entity option, converting each row with
		// readCacheableDbGenericEntityOptionReadFromCusor.
		final String TABLE_NAME_GENERIC_ENTITY_OPTION = "genericEntityOption";
		List<CacheableDbGenericEntityOption> itemList = new ArrayList<CacheableDbGenericEntityOption>();
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query(TABLE_NAME_GENERIC_ENTITY_OPTION, null, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						CacheableDbGenericEntityOption cacheableDbGenericEntityOption = readCacheableDbGenericEntityOptionReadFromCusor(cursor);
						itemList.add(cacheableDbGenericEntityOption);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			logService.error(LOG_TAG, "" + "Error in reading cachebale items from db", e);
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return itemList;
	}
	
	
	
	/*****************************************************************************************************************
	Client Discount array
	********************************************************************************************************************/
	
	
	/*
	 * 
	 * TABLE : table_client_discount
	 * 
	 */
	
	public void addClientDiscountList(Vector itemList, boolean isNotBeginNew) throws Exception {
		// Bulk inserts client discounts in one transaction; every element must be a
		// CacheableDbClientDiscount.
		if (itemList != null && itemList.size() > 0) {
			logService.debug(LOG_TAG, "" + "SQLLite trying to insert records " + itemList.size());
			try {
				getDb();

				String tableName = "table_client_discount";
				DatabaseUtils.InsertHelper regionsHelper = new DatabaseUtils.InsertHelper(db, tableName);
				int clientDiscountId = regionsHelper.getColumnIndex("clientDiscount_id");
				int data = regionsHelper.getColumnIndex("clientDiscount_data");
				int createdDate = regionsHelper.getColumnIndex("clientDiscount_date");
				CacheableDbClientDiscount cacheableDbClientDiscount = null;
				try {
					db.beginTransaction();

					for (int i = 0; i < itemList.size(); i++) {
						cacheableDbClientDiscount = (CacheableDbClientDiscount) itemList.get(i);
						regionsHelper.prepareForInsert();

						regionsHelper.bind(clientDiscountId, cacheableDbClientDiscount.getClientDiscountId());
						regionsHelper.bind(data, cacheableDbClientDiscount.getDataInJson());
						regionsHelper.bind(createdDate, cacheableDbClientDiscount.getCreatedDate());
						regionsHelper.execute();
					}
					db.setTransactionSuccessful();

				} finally {
					regionsHelper.close();
					db.endTransaction();
				}
			} catch (Exception e) {
				logService.error(LOG_TAG, "" + "Error in inserting product list ", e);
				throw e;
			}
			logService.debug(LOG_TAG, "" + "SQLLite returned inserting records " + itemList.size());
		}
	}
	
	public void removeClientDiscountList() throws Exception {
		// Clears table_client_discount.
		String tableName = "table_client_discount";
		try {
			getDb();
			String whereClause = new StringBuilder()
					.append("delete from  ")
					.append(tableName)
					.toString();
			db.execSQL(whereClause);
		} catch (Exception e) {
			throw e;
		}
	}
	
	
	public List<CacheableDbClientDiscount> getClientDiscountList() throws Exception {
		// Reads every client discount row; an empty table gives an empty list.
		String tableName = "table_client_discount";
		List<CacheableDbClientDiscount> itemList = new ArrayList<CacheableDbClientDiscount>();
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query(tableName, null, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						CacheableDbClientDiscount cacheableDbClientDiscount = readCacheableDbClientDiscountReadFromCusor(cursor);
						itemList.add(cacheableDbClientDiscount);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			logService.error(LOG_TAG, "" + "Error in reading cachebale items from db", e);
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return itemList;
	}
	
	
	
	/*****************************************************************************************************************
	Job Role array
	********************************************************************************************************************/
	
	
	/*
	 * 
	 * TABLE : table_job_role
	 * 
	 */
	
	public void addJobRoleList(Vector itemList, boolean isNotBeginNew) throws Exception {
		// Bulk inserts job roles; these rows store only an id and the JSON, with no date column.
		if (itemList != null && itemList.size() > 0) {
			logService.debug(LOG_TAG, "" + "SQLLite trying to insert records " + itemList.size());
			try {
				getDb();

				String tableName = "table_job_role";
				DatabaseUtils.InsertHelper regionsHelper = new DatabaseUtils.InsertHelper(db, tableName);
				int jobRoleId = regionsHelper.getColumnIndex("jobRole_id");
				int data = regionsHelper.getColumnIndex("jobRole_data");
				
				CacheableDbJobRole cacheableDbJobRole = null;
				try {
					db.beginTransaction();

					for (int i = 0; i < itemList.size(); i++) {
						cacheableDbJobRole = (CacheableDbJobRole) itemList.get(i);
						regionsHelper.prepareForInsert();

						regionsHelper.bind(jobRoleId, cacheableDbJobRole.getJobRoleId());
						regionsHelper.bind(data, cacheableDbJobRole.getDataInJson());
						regionsHelper.execute();
					}
					db.setTransactionSuccessful();

				} finally {
					regionsHelper.close();
					db.endTransaction();
				}
			} catch (Exception e) {
				logService.error(LOG_TAG, "" + "Error in inserting product list ", e);
				throw e;
			}
			logService.debug(LOG_TAG, "" + "SQLLite returned inserting records " + itemList.size());
		}
	}
	
	public void removeJobRoleList() throws Exception {
		// Clears table_job_role.
		String tableName = "table_job_role";
		try {
			getDb();
			String whereClause = new StringBuilder()
					.append("delete from  ")
					.append(tableName)
					.toString();
			db.execSQL(whereClause);
		} catch (Exception e) {
			throw e;
		}
	}
	
	
	public List<CacheableDbJobRole> getJobRoleList() throws Exception {
		// Reads every job role row.
		String tableName = "table_job_role";
		List<CacheableDbJobRole> itemList = new ArrayList<CacheableDbJobRole>();
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query(tableName, null, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						CacheableDbJobRole cacheableDbJobRole = readCacheableDbJobRoleReadFromCusor(cursor);
						itemList.add(cacheableDbJobRole);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			logService.error(LOG_TAG, "" + "Error in reading cachebale items from db", e);
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return itemList;
	}
	
	
	
	/*****************************************************************************************************************
	Client Markup array
	********************************************************************************************************************/
	
	
	/*
	 * 
	 * TABLE : table_client_markup
	 * 
	 */
	
	public void addClientMarkupList(Vector itemList, boolean isNotBeginNew) throws Exception {
		// Bulk inserts client markups in one transaction; every element must be a
		// CacheableDbClientMarkup.
		if (itemList != null && itemList.size() > 0) {
			logService.debug(LOG_TAG, "" + "SQLLite trying to insert records " + itemList.size());
			try {
				getDb();

				String tableName = "table_client_markup";
				DatabaseUtils.InsertHelper regionsHelper = new DatabaseUtils.InsertHelper(db, tableName);
				int clientMarkupId = regionsHelper.getColumnIndex("clientMarkup_id");
				int data = regionsHelper.getColumnIndex("clientMarkup_data");
				int createdDate = regionsHelper.getColumnIndex("clientMarkup_date");
				CacheableDbClientMarkup cacheableDbClientMarkup = null;
				try {
					db.beginTransaction();

					for (int i = 0; i < itemList.size(); i++) {
						cacheableDbClientMarkup = (CacheableDbClientMarkup) itemList.get(i);
						regionsHelper.prepareForInsert();

						regionsHelper.bind(clientMarkupId, cacheableDbClientMarkup.getClientMarkupId());
						regionsHelper.bind(data, cacheableDbClientMarkup.getDataInJson());
						regionsHelper.bind(createdDate, cacheableDbClientMarkup.getCreatedDate());
						
						regionsHelper.execute();
					}
					db.setTransactionSuccessful();

				} finally {
					regionsHelper.close();
					db.endTransaction();
				}
			} catch (Exception e) {
				logService.error(LOG_TAG, "" + "Error in inserting product list ", e);
				throw e;
			}
			logService.debug(LOG_TAG, "" + "SQLLite returned inserting records " + itemList.size());
		}
	}
	
	public void removeClientMarkupList() throws Exception {
		// Clears table_client_markup.
		String tableName = "table_client_markup";
		try {
			getDb();
			String whereClause = new StringBuilder()
					.append("delete from  ")
					.append(tableName)
					.toString();
			db.execSQL(whereClause);
		} catch (Exception e) {
			throw e;
		}
	}
	
	
	public List<CacheableDbClientMarkup> getClientMarkupList() throws Exception {
		// Reads every client markup row.
		String tableName = "table_client_markup";
		List<CacheableDbClientMarkup> itemList = new ArrayList<CacheableDbClientMarkup>();
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query(tableName, null, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						CacheableDbClientMarkup cacheableDbClientMarkup = readCacheableDbClientMarkupReadFromCusor(cursor);
						itemList.add(cacheableDbClientMarkup);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			logService.error(LOG_TAG, "" + "Error in reading cachebale items from db", e);
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return itemList;
	}
	
	
	
	
	
	/*****************************************************************************************************************
	Document Folder array
	********************************************************************************************************************/
	
	
	/*
	 * 
	 * TABLE : table_document_folder
	 * 
	 */
	
	public void addDocumentFolderList(Vector itemList, boolean isNotBeginNew) throws Exception {
		// Bulk inserts document folders in one transaction; every element must be a
		// CacheableDbDocumentFolder.
		if (itemList != null && itemList.size() > 0) {
			logService.debug(LOG_TAG, "" + "SQLLite trying to insert records " + itemList.size());
			try {
				getDb();

				String tableName = "table_document_folder";
				DatabaseUtils.InsertHelper regionsHelper = new DatabaseUtils.InsertHelper(db, tableName);
				int documentFolderId = regionsHelper.getColumnIndex("documentFolder_id");
				int data = regionsHelper.getColumnIndex("documentFolder_data");
				int entityTypeId = regionsHelper.getColumnIndex("documentFolder_entityTypeId");
				CacheableDbDocumentFolder cacheableDbDocumentFolder = null;
				try {
					db.beginTransaction();

					for (int i = 0; i < itemList.size(); i++) {
						cacheableDbDocumentFolder = (CacheableDbDocumentFolder) itemList.get(i);
						regionsHelper.prepareForInsert();
						// The folder id column receives the item's cache id, and the entity type
						// id is stored beside the JSON.
						regionsHelper.bind(documentFolderId, cacheableDbDocumentFolder.getCacheId());
						regionsHelper.bind(data, cacheableDbDocumentFolder.getDataInJson());
						regionsHelper.bind(entityTypeId, cacheableDbDocumentFolder.getEntityTypeId());

						regionsHelper.execute();
					}
					db.setTransactionSuccessful();

				} finally {
					regionsHelper.close();
					db.endTransaction();
				}
			} catch (Exception e) {
				logService.error(LOG_TAG, "" + "Error in inserting product list ", e);
				throw e;
			}
			logService.debug(LOG_TAG, "" + "SQLLite returned inserting records " + itemList.size());
		}
	}
	
	public void removeDocumentFolderList() throws Exception {
		// Clears table_document_folder.
		String tableName = "table_document_folder";
		try {
			getDb();
			String whereClause = new StringBuilder()
					.append("delete from  ")
					.append(tableName)
					.toString();
			db.execSQL(whereClause);
		} catch (Exception e) {
			throw e;
		}
	}
	
	
	public List<CacheableDbDocumentFolder> getDocumentFolderList() throws Exception {
		// Reads every document folder row.
		String tableName = "table_document_folder";
		List<CacheableDbDocumentFolder> itemList = new ArrayList<CacheableDbDocumentFolder>();
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query(tableName, null, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						CacheableDbDocumentFolder cacheableDbDocumentFolder = readCacheableDbDocumentFolderReadFromCusor(cursor);
						itemList.add(cacheableDbDocumentFolder);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			logService.error(LOG_TAG, "" + "Error in reading cachebale items from db", e);
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return itemList;
	}
	
	
	
	/*****************************************************************************************************************
	Sales Tax array
	********************************************************************************************************************/
	
	
	/*
	 * 
	 * TABLE : table_sales_tax
	 * 
	 */
	
	public void addSalesTaxList(Vector itemList, boolean isNotBeginNew) throws Exception {
		// Bulk inserts sales taxes in one transaction; every element must be a
		// CacheableDbSalesTax.
		if (itemList != null && itemList.size() > 0) {
			logService.debug(LOG_TAG, "" + "SQLLite trying to insert records " + itemList.size());
			try {
				getDb();

				String tableName = "table_sales_tax";
				DatabaseUtils.InsertHelper regionsHelper = new DatabaseUtils.InsertHelper(db, tableName);
				int salesTaxId = regionsHelper.getColumnIndex("salesTax_id");
				int data = regionsHelper.getColumnIndex("salesTax_data");
				int createdDate = regionsHelper.getColumnIndex("salesTax_date");
				CacheableDbSalesTax cacheableDbSalesTax = null;
				try {
					db.beginTransaction();

					for (int i = 0; i < itemList.size(); i++) {
						cacheableDbSalesTax = (CacheableDbSalesTax) itemList.get(i);
						regionsHelper.prepareForInsert();

						regionsHelper.bind(salesTaxId, cacheableDbSalesTax.getSalesTaxId());
						regionsHelper.bind(data, cacheableDbSalesTax.getDataInJson());
						regionsHelper.bind(createdDate, cacheableDbSalesTax.getCreatedDate());
						regionsHelper.execute();
					}
					db.setTransactionSuccessful();

				} finally {
					regionsHelper.close();
					db.endTransaction();
				}
			} catch (Exception e) {
				logService.error(LOG_TAG, "" + "Error in inserting product list ", e);
				throw e;
			}
			logService.debug(LOG_TAG, "" + "SQLLite returned inserting records " + itemList.size());
		}
	}
	
	public void removeSalesTaxList() throws Exception {
		// Clears table_sales_tax.
		String tableName = "table_sales_tax";
		try {
			getDb();
			String whereClause = new StringBuilder()
					.append("delete from  ")
					.append(tableName)
					.toString();
			db.execSQL(whereClause);
		} catch (Exception e) {
			throw e;
		}
	}
	
	
	public List<CacheableDbSalesTax> getSalesTaxList() throws Exception {
		// Reads every sales tax row.
		String tableName = "table_sales_tax";
		List<CacheableDbSalesTax> itemList = new ArrayList<CacheableDbSalesTax>();
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query(tableName, null, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						CacheableDbSalesTax cacheableDbSalesTax = readCacheableDbSalesTaxReadFromCusor(cursor);
						itemList.add(cacheableDbSalesTax);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			logService.error(LOG_TAG, "" + "Error in reading cachebale items from db", e);
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return itemList;
	}
	
	
	
	/*
	 * 
	 * TABLE : Generic Entity
	 */
	
	public void removeGenericEntityList() throws Exception {
		// Clears the genericEntity table across every option.
		String whereClause = null;
		try {
			getDb();
			whereClause = new StringBuilder()
					.append("delete from  ")
					.append("genericEntity")
					.toString();
			db.execSQL(whereClause);
		} catch (Exception e) {
			throw e;
		}
	}

	
	/**
	 * Bulk inserts generic entities in one transaction; a null or empty list returns immediately.
	 */
	public void saveGenericEntityList (long genericEntityOptionId,Vector genericEntityList)throws  Exception {
		if (genericEntityList==null || genericEntityList.size()<=0){
			return;
		}
		
		try {
		        getDb();
		            // SQLLite Optimization	           
		            //insert
		            InsertHelper fIh = new InsertHelper(db,"genericEntity");
		            
		            int iGenericEntityOption_id = fIh.getColumnIndex("genericEntityOption_id");
		            int iGenericEntity_id = fIh.getColumnIndex("genericEntity_id");
		            int igenericEntity_data = fIh.getColumnIndex("genericEntity_data");
		            int igenericEntity_date = fIh.getColumnIndex("genericEntity_date");
		            
		            try {
		            	    db.beginTransaction();
		                for(int i=0;i<genericEntityList.size();i++){
		                    
		                    // Every element must be a CacheableDbGenericEntity, and each row
		                    // stores the option id carried by its own entity object.
		                    CacheableDbGenericEntity genericEntity =(CacheableDbGenericEntity)genericEntityList.get(i); 
		                   
		                    fIh.prepareForInsert();  
		                    fIh.bind(iGenericEntityOption_id, genericEntity.getGenericEntityOptionId());
		                    fIh.bind(iGenericEntity_id,genericEntity.getGenericEntityId());                      	
		                    fIh.bind(igenericEntity_data,genericEntity.getDataInJson());
		                    fIh.bind(igenericEntity_date,genericEntity.getCreatedDate());
		                    		                    
		                    fIh.execute();
		                }
		                db.setTransactionSuccessful();	
		                
		            } finally {
		                fIh.close();
		                db.endTransaction();
		            }
		        
		    } catch (Exception e) {
		         logService.error(LOG_TAG,"Error in inserting product list ",e);
		         throw e;
		         
		    }
		    logService.debug(LOG_TAG,"SQLLite returned inserting records "+genericEntityList.size());
	
	}
	
	/**
	 * Returns the entities of one option, matched on genericEntityOption_id, in no specified
	 * order.
	 */
	public List<CacheableDbGenericEntity> getGenericEntityList(long genericEntityOptionId)throws Exception{
		System.currentTimeMillis();
        List<CacheableDbGenericEntity> genericEntityList = new ArrayList<CacheableDbGenericEntity>();
        Cursor c= null;
        try {   	
        	getDb();     	
            c = db.query("genericEntity", null,
            		"genericEntityOption_id=? ", 
											new String[] {""+genericEntityOptionId }, 
											null /* group value */, 
											null /* filter */, 
											null /* sort */);
            if(c != null && c.moveToFirst()) {
                do { 
                	CacheableDbGenericEntity genericEntity=readCacheableDbGenericEntityReadFromCusor(c);
                	genericEntityList.add(genericEntity);  
                   
                } while(c.moveToNext());
            }
        } catch (Exception e) {
       	  logService.error(LOG_TAG,"DKDK:SQLLite Error in reading cachebale items from db",e);
       	  throw e;
        } finally {
           // must release the cursor allocated
             if (c!=null){
        	   c.close();
        	   c=null;
           }
        }       
        return genericEntityList;
	}
	/**
	 * Deletes every entity stored under one option id; the id is appended as a number.
	 */
	public void removeGenericEntityList(long genericEntityOptionId) throws Exception {
		StringBuilder  builder = new StringBuilder();
		builder.append("delete from  ");
		builder.append("genericEntity");
		builder.append(" where ");
		builder.append("genericEntityOption_id");
		builder.append(" = ");
		builder.append(genericEntityOptionId);			
		try {
			getDb();
			String sql=builder.toString();
			db.execSQL(sql);
			
		} catch (Exception e) {
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
			throw e;
		}
	}
	
	/**
	 * Deletes chosen entities of one option, and every element must be a String. Example: option 3
	 * and ids ["a", "b"] give "delete from  genericEntity where genericEntityOption_id = 3 and
	 * genericEntity_id in ('a','b')".
	 */
	public void removeGenericEntityList(Vector  genericEntityIdList,long genericEntityOptionId) throws Exception {
		if (genericEntityIdList==null || genericEntityIdList.size()<=0){
			return;
		}
		StringBuilder  builder = new StringBuilder();
		builder.append("delete from  ");
		builder.append("genericEntity");
		builder.append(" where ");
		builder.append("genericEntityOption_id");
		builder.append(" = ");
		builder.append(genericEntityOptionId);
		builder.append(" and ");
		builder.append("genericEntity_id");
		builder.append(" in (");
		for(int i=0;i<genericEntityIdList.size();i++){
			// A non-String element fails at this cast before any SQL is run.
			String genericEntityId = (String)genericEntityIdList.get(i);
			// quoted and escaped as an SQL string literal
			builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(genericEntityId)));
			
			if ( i < genericEntityIdList.size()-1){
				builder.append(",");
			}
		}
		builder.append(")");
		try {
			getDb();
			String sql=builder.toString();
			db.execSQL(sql);
			
		} catch (Exception e) {
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
			throw e;
		}
	}
	
	/**
	 * Deletes every row of table_mobicrew with the given crew id.
	 */
	public void removeCrew(long crewId) throws Exception {
		StringBuilder  builder = new StringBuilder();
		builder.append("delete from  ");
		builder.append("table_mobicrew");
		builder.append(" where ");
		builder.append("mobicrew_id");
		builder.append(" = ");
		builder.append(crewId);
		
		try {
			getDb();
			String sql=builder.toString();
			db.execSQL(sql);
			
		} catch (Exception e) {
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
			throw e;
		}
	}
	
	/**
	 * Deletes every row of table_mobiproject with the given project id.
	 */
	public void removeProject(long projectId) throws Exception {
		StringBuilder  builder = new StringBuilder();
		builder.append("delete from  ");
		builder.append("table_mobiproject");
		builder.append(" where ");
		builder.append("mobiproject_id");
		builder.append(" = ");
		builder.append(projectId);
		
		try {
			getDb();
			String sql=builder.toString();
			db.execSQL(sql);
			
		} catch (Exception e) {
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
			throw e;
		}
	}
	
	/**
	 * Searches across every option, so when the same entity id exists under several options the
	 * first row returned wins.
	 */
	public CacheableDbGenericEntity getGenericEntity (long genericEntityId)throws  Exception 	{
		CacheableDbGenericEntity genericEntity = null;
		  Cursor c= null;
		  try {   	
		      	getDb();

       			String whereSql = "genericEntity_id=? ";
       			
       			c = db.query("genericEntity", null,
       					whereSql, 
       					new String[] {""+genericEntityId }, 
       					null /* group value */, 
       					null /* filter */, 
       					null /* sort */);
       			if(c != null && c.moveToFirst()) {
       			    	genericEntity = readCacheableDbGenericEntityReadFromCusor(c);
       			}
		  } catch (Exception e) {
		  	logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
		   	  throw e;
       	  } finally {
       	       // must release the cursor allocated
       	    if (c!=null){
       	       c.close();
       	       c=null;
       	    }
       	  }       
       	  
		return genericEntity;
	}
	
	
	/**
	 * Returns 0 without writing when the entity is null, the values are null, or the genericEntity_id
	 * value is 0. Otherwise returns the insert result cast to int.
	 */
	public int setGenericEntity (CacheableDbGenericEntity cacheableDbGenericEntity) throws  Exception{
		 
		
		int result=0;
		if (cacheableDbGenericEntity==null){
			return result;
		}
		ContentValues cValues = getContentValuesForCacheableDbGenericEntity(cacheableDbGenericEntity);
		if (cValues==null || cValues.getAsLong("genericEntity_id").longValue()==0){
			return result;
		}

		// The null check and the id check above ensure that only entities with a non-zero id reach
		// the insert.
		try {
			getDb();
		   	// begin the transaction		   
  		   	db.beginTransaction();
 		   	long rowId = db.insert("genericEntity", 
 								null /* no null column hack */, 
 								cValues );    			
			db.setTransactionSuccessful();
 		    result=(int)(rowId);
		} catch (Exception e) {
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
			throw e;
		}  finally {
    		db.endTransaction();
		} 
		
		return result;
	}
	
	       
	/**
	 * Bulk inserts projects in one transaction; every element must be a CacheableDbProject.
	 */
	public void saveProjectList (Vector projectList)throws  Exception {
			if (projectList==null || projectList.size()<=0){
				return;
			}
			logService.debug(LOG_TAG,"SQLLite trying to insert records "+projectList.size());
			try {
			        getDb();

			            // SQLLite Optimization	           
			            //insert
			            InsertHelper fIh = new InsertHelper(db,"table_mobiproject");
			            
			            int ib_project_id = fIh.getColumnIndex("mobiproject_id");
			            int ib_project_data = fIh.getColumnIndex("mobiproject_data");
			            int ib_project_date = fIh.getColumnIndex("mobiproject_date");

			            try {
			                db.beginTransaction();
			                for(int i=0;i<projectList.size();i++){
			                    
			                	CacheableDbProject project =(CacheableDbProject)projectList.get(i); 
			                    
			                    fIh.prepareForInsert();  
			                    fIh.bind(ib_project_id,project.getProjectId());
			                    fIh.bind(ib_project_data,project.getDataInJson());
			                    fIh.bind(ib_project_date,project.getCreatedDate());
			                    fIh.execute();
			                    
			                }
			                db.setTransactionSuccessful();	
			            } finally {
			                fIh.close();
			                db.endTransaction();
			            }
			        
			    } catch (Exception e) {
			    	
			          logService.error(LOG_TAG,"Error in inserting product list ",e);
			          
			          throw e;
			    }
			    logService.debug(LOG_TAG,"SQLLite returned inserting records "+projectList.size());
	}
	
	/**
	 * Reads every project, converting each row with readCacheableDbProjectReadFromCusor.
	 */
	public List<CacheableDbProject> getProjectList()throws Exception{
		logService.debug(LOG_TAG,"SQLLite querying all project list ");
		System.currentTimeMillis();
       List<CacheableDbProject> projectList = new ArrayList<CacheableDbProject>();
       Cursor c= null;
       try {   	
       	getDb();    
           // no where clause - selects everything           
           c = db.query("table_mobiproject", null,
						null, 
						null, 
						null /* group value */, 
						null /* filter */, 
						null /* sort */);
           if(c != null && c.moveToFirst()) {
               do { 
               		CacheableDbProject project=readCacheableDbProjectReadFromCusor(c);
               		projectList.add(project);  
                  
               } while(c.moveToNext());
           }
       } catch (Exception e) {
     	  logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
     	  throw e;
       } finally {
          // must release the cursor allocated
            if (c!=null){
       	   c.close();
       	   c=null;
          }
       }       
       return projectList;
	}
	
	/**
	 * Clears table_mobiproject.
	 */
	public void removeProjectList() throws Exception {
		StringBuilder  builder = new StringBuilder();
		builder.append("delete from  ");
		builder.append("table_mobiproject");
		try {
			getDb();
			String sql=builder.toString();
			db.execSQL(sql);
			
		} catch (Exception e) {
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
			throw e;
		}
	}
	
	/**
	 * Deletes the listed projects; every element must be a String, and each is escaped as a
	 * literal. A null or empty list returns before the statement is built.
	 */
	public void removeProjectList(Vector  projectIdList) throws Exception {
		if (projectIdList==null || projectIdList.size()<=0){
			return;
		}
		StringBuilder  builder = new StringBuilder();
		builder.append("delete from  ");
		builder.append("table_mobiproject");
		builder.append(" where ");
		
		builder.append("mobiproject_id");
		builder.append(" in (");
		for(int i=0;i<projectIdList.size();i++){
			String projectId = (String)projectIdList.get(i);
			// quoted and escaped as an SQL string literal
			builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(projectId)));
			
			if ( i < projectIdList.size()-1){
				builder.append(",");
			}
		}
		builder.append(")");
		try {
			getDb();
			String sql=builder.toString();
			db.execSQL(sql);
			
		} catch (Exception e) {
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
			throw e;
		}
	}
	
	/**
	 * Looks up a project by mobiproject_id and returns the first matching row, or null.
	 */
	public CacheableDbProject getProject (long projectId)throws  Exception 	{
		CacheableDbProject project = null;
		  Cursor c= null;
		  try {   	
		      	getDb();

    			String whereSql = "mobiproject_id=? ";
    			
       			c = db.query("table_mobiproject", null,
       					whereSql, 
       					new String[] {""+projectId }, 
       					null /* group value */, 
       					null /* filter */, 
       					null /* sort */);
       			if(c != null && c.moveToFirst()) {
       				project = readCacheableDbProjectReadFromCusor(c);
       			}
		  } catch (Exception e) {
		  	logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
		   	  throw e;
       	  } finally {
       	       // must release the cursor allocated
       	    if (c!=null){
       	       c.close();
       	       c=null;
       	    }
       	  }       
       	  
		return project;
	}
	
	/**
	 * Inserts one project and returns its row id. It returns 0 for a null project or for project
	 * id 0, and -1 if SQLite rejects the row.
	 */
	public int setProject (CacheableDbProject cacheableDbProject) throws  Exception{
    		 
		
		int result=0;
		
		if (cacheableDbProject==null){
			return result;
		}
		ContentValues cValues = getContentValuesForCacheableDbProject(cacheableDbProject);
		if (cValues==null || cValues.getAsLong("mobiproject_id").longValue()==0){
			return result;
		}
		
		try {
			getDb();
		   	// begin the transaction		   
  		   	db.beginTransaction();
 		   	long rowId = db.insert("table_mobiproject", 
 								null /* no null column hack */, 
 								cValues );    			
			db.setTransactionSuccessful();
 		    result=(int)(rowId);
		} catch (Exception e) {
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
			throw e;
		}  finally {
    		db.endTransaction();
		} 
		
		return result;
	}

	
	/**
	 * Looks up a crew by mobicrew_id and returns the first matching row, or null.
	 */
	public CacheableDbCrew getCrew (long crewId)throws  Exception 	{
		CacheableDbCrew crew = null;
		  Cursor c= null;
		  try {   	
		      	getDb();

      			String whereSql = "mobicrew_id=? ";
      			
      			c = db.query("table_mobicrew", null,
      					whereSql, 
      					new String[] {""+crewId }, 
      					null /* group value */, 
      					null /* filter */, 
      					null /* sort */);
      			if(c != null && c.moveToFirst()) {
      				crew = readCacheableDbCrewReadFromCusor(c);
      			}
		  } catch (Exception e) {
		  	logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
		   	  throw e;
      	  } finally {
      	       // must release the cursor allocated
      	    if (c!=null){
      	       c.close();
      	       c=null;
      	    }
      	  }       
      	  
		return crew;
	}
	
	
	
	/**
	 * Inserts one crew and returns its row id. It returns 0 for a null crew or for crew id 0.
	 */
	public int setCrew (CacheableDbCrew cacheableDbCrew) throws  Exception{
		
		int result=0;
		
		if (cacheableDbCrew==null){
			return result;
		}
		ContentValues cValues = getContentValuesForCacheableDbCrew(cacheableDbCrew);
		if (cValues==null || cValues.getAsLong("mobicrew_id").longValue()==0){
			return result;
		}

		try {
			getDb();
		   	// begin the transaction		   
  		   	db.beginTransaction();
 		   	long rowId = db.insert("table_mobicrew", 
 								null /* no null column hack */, 
 								cValues );    			
			db.setTransactionSuccessful();
 		    result=(int)(rowId);
		} catch (Exception e) {
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
			throw e;
		}  finally {
    		db.endTransaction();
		} 
		
		return result;
	}
	
	

	/**
	 * Deletes the listed planograms by planogram_id; every element must be a String. A null or
	 * empty list returns before the database is opened.
	 */
	public void removePlanogramList (Vector removeList)throws  Exception {
		if (removeList==null || removeList.size()<=0){
			return;
		}
		
		try {
			        getDb();
	            StringBuilder  builder = new StringBuilder();
	    		builder.append("delete from  ");
	    		builder.append("table_planogram");
	    		builder.append(" where ");
	    		
	    		builder.append("planogram_id");
	    		builder.append(" in (");
	    		for(int i=0;i<removeList.size();i++){
	    			String planogramId = (String)removeList.get(i);
	    			// quoted and escaped as an SQL string literal
	    			builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(planogramId)));
	    			
	    			if ( i < removeList.size()-1){
	    				builder.append(",");
	    			}
	    		}
	    		builder.append(")");
	    		String sql=builder.toString();
	    		db.execSQL(sql);
			        
			    } catch (Exception e) {
			    	
			          logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
			          throw e;
			    }
	}
	
	/**
	 * Bulk inserts planograms in one transaction; every element must be a CacheableDbPlanogram.
	 */
	public void savePlanogramList (Vector insertList)throws  Exception {
			if (insertList==null || insertList.size()<=0){
				return;
			}
			
			try {
			        getDb();

			            // SQLLite Optimization	           
			            //insert
			            InsertHelper fIh = new InsertHelper(db,"table_planogram");
			            
			            int ib_planogram_id = fIh.getColumnIndex("planogram_id");
			            int ib_planogram_data = fIh.getColumnIndex("planogram_data");
			            int ib_planogram_created_date = fIh.getColumnIndex("planogram_created_date");

			            try {
			                db.beginTransaction();
			                for(int i=0;i<insertList.size();i++){    
			                    
			                	CacheableDbPlanogram cacheableDbPlanogram =(CacheableDbPlanogram)insertList.get(i); 
			                    
			                    fIh.prepareForInsert();  
			                    fIh.bind(ib_planogram_id,cacheableDbPlanogram.getPlanogramId());
			                    fIh.bind(ib_planogram_data,cacheableDbPlanogram.getDataInJson());
			                    fIh.bind(ib_planogram_created_date,cacheableDbPlanogram.getCreatedDate());
			                    fIh.execute();
			                    
			                }
			                db.setTransactionSuccessful();	
			            } finally {
			                fIh.close();
			                db.endTransaction();
			            }
			        
			    } catch (Exception e) {
			    	
			          logService.error(LOG_TAG,"Error in inserting product list ",e);
			          throw e;
			    }
			    logService.debug(LOG_TAG,"SQLLite returned inserting records "+insertList.size());
	}

	/**
	 * Removes every planogram link of one store; the planogram rows themselves stay in
	 * table_planogram.
	 */
	public void deleteStorePlanogramList(long storeId) throws  Exception {
		try {
			        getDb();
		            StringBuilder  builder = new StringBuilder();
		    		builder.append("delete from  ");
		    		builder.append("table_store_planogram");
		    		builder.append(" where ");
		    		builder.append("store_planogram_storeId");
		    		builder.append("=");
		    		builder.append(storeId);
		    		
		    		String sql=builder.toString();
		    		db.execSQL(sql);
			        
			    } catch (Exception e) {
			    	
			          logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
			          throw e;
			    }
	 
	}
	
	/**
	 * Bulk inserts store-to-planogram links in one transaction; each row holds just the two ids.
	 */
	public void saveStorePlanogramList(Vector storePlanogramList) throws Exception{
		if (storePlanogramList==null || storePlanogramList.size()<=0){
			return;
		}
		
		try {
		        getDb();

		            // SQLLite Optimization	           
		            //insert
		            InsertHelper fIh = new InsertHelper(db,"table_store_planogram");
		            
		            int i_storePlanogramStoreId = fIh.getColumnIndex("store_planogram_storeId");
		            int i_storePlanogramPlanogramId = fIh.getColumnIndex("store_planogram_planogramId");

		            try {
		                db.beginTransaction();
		                for(int i=0;i<storePlanogramList.size();i++){    
		                    
		                	CacheableDbStorePlanogram cacheableDbStorePlanogram =(CacheableDbStorePlanogram)storePlanogramList.get(i); 
		                    
		                    fIh.prepareForInsert();  
		                    fIh.bind(i_storePlanogramStoreId,cacheableDbStorePlanogram.getStoreId());
		                    fIh.bind(i_storePlanogramPlanogramId,cacheableDbStorePlanogram.getPlanogramId());
		                    fIh.execute();
		                    
		                }
		                db.setTransactionSuccessful();	
		            } finally {
		                fIh.close();
		                db.endTransaction();
		            }
		        
		    } catch (Exception e) {
		    	
		          logService.error(LOG_TAG,"Error in inserting product list ",e);
		          throw e;
		    }
		    logService.debug(LOG_TAG,"SQLLite returned inserting records "+storePlanogramList.size());
		
	}


    /**
     * Reads every store. The start time is taken but not logged.
     */
    public List<CacheableDbStore> getStoreList() throws Exception {
        logService.debug(LOG_TAG, "SQLLite querying all project list ");
        long startTime = System.currentTimeMillis();

        List<CacheableDbStore> storeList = new ArrayList<CacheableDbStore>();
        Cursor c = null;
        try {
            this.getDb();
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

            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return storeList;
    }

    /**
     * Returns the planograms linked to one store, in two steps: the link rows for the store are
     * read first, then the planograms whose ids appear in those links.
     */
    public List<CacheableDbPlanogram> getStorePlanogramList(long storeId) throws Exception {
        List<CacheableDbPlanogram> planogramList = new ArrayList<CacheableDbPlanogram>();

        Cursor c = null;
        Cursor c2 = null;
        try {
            this.getDb();
            List<CacheableDbStorePlanogram> storePlanogramList = new ArrayList<CacheableDbStorePlanogram>();

            // The first query collects only the link objects; their planogram ids feed the in list
            // below.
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

            // Example: a store linked to planograms 7 and 9 gives "select * from table_planogram
            // where planogram_id in (0,7,9)".
            for (CacheableDbStorePlanogram spObj : storePlanogramList) {
                sql.append(",").append(spObj.getPlanogramId());
            }

            sql.append(")");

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
     * Bulk inserts planogram audits in one transaction; every element must be a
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
                    db.beginTransaction();

                    for (int i = 0; i < planogramAuditList.size(); i++) {
                        CacheableDbPlanogramAudit obj = (CacheableDbPlanogramAudit) planogramAuditList.get(i);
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
                    bulkInsert.close();
                    db.endTransaction();
                }

            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting product list ", e);

                throw e;
            }

            logService.debug(LOG_TAG, "SQLLite returned inserting records " + planogramAuditList.size());
        }
    }

    /**
     * Returns the audits matching both the planogram and the store. The query passes a null limit,
     * so the result is not capped.
     */
    public List<CacheableDbPlanogramAudit> getStorePlanogramAuditList(long storeId, long planogramId) throws Exception {
        logService.debug(LOG_TAG, "SQLLite querying all project list ");
        long startTime = System.currentTimeMillis();

        List<CacheableDbPlanogramAudit> auditList = new ArrayList<CacheableDbPlanogramAudit>();
        Cursor c = null;
        try {
            this.getDb();

            String whereStr = "planogram_audit_planogram_id=? and planogram_audit_store_id=? ";
            String[] args = new String[2];
            args[0] = "" + planogramId;
            args[1] = "" + storeId;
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
     * Deletes audits by planogram_audit_id. Every element must be a String and is escaped as a
     * literal.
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
     * Bulk inserts store audits in one transaction; every element must be a CacheableDbStoreAudit.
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
     * Returns every audit of one store. Each added row also writes a line to the error log.
     */
    public List<CacheableDbStoreAudit> getStoreAuditList(long storeId) throws Exception {
        logService.debug(LOG_TAG, "SQLLite querying all store list ");
        long startTime = System.currentTimeMillis();

        List<CacheableDbStoreAudit> storeAuditList = new ArrayList<CacheableDbStoreAudit>();
        Cursor c = null;
        try {
            this.getDb();

            String whereStr = "store_audit_store_id=? ";
            String[] args = new String[1];
            args[0] = "" + storeId;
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
     * Deletes store audits by audit id; every element must be a String and is escaped as a
     * literal.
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
     * Deletes every audit of one store. A store id of 0 or below is ignored, and nothing is
     * deleted for it.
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

    /**
     * Bulk inserts time tracking rows in one transaction; every element must be a
     * CacheableDbTimeTracking.
     */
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
                        CacheableDbTimeTracking timeTracking = (CacheableDbTimeTracking) timeTrackingList.get(i);
                        bulkInsert.prepareForInsert();
                        bulkInsert.bind(colIdIndex, timeTracking.getTimeTrackingId());
                        bulkInsert.bind(colDataIndex, timeTracking.getDataInJson());
                        bulkInsert.bind(colDateIndex, timeTracking.getDate());
                        // The entity columns are bound only when the inner object exists.
                        // prepareForInsert clears the previous row's bindings, so values are not
                        // carried over from the prior item.
                        if (timeTracking.getTimeTracking() != null) {
                            bulkInsert.bind(colEntityIdIndex, timeTracking.getTimeTracking().getEntityId());
                            bulkInsert.bind(colEntityTypeIdIndex, timeTracking.getTimeTracking().getEntityTypeId());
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
     * Reads every time tracking row with no filter.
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
     * Each bound applies only when it is above 0, and both are inclusive. Example: start 0 and end
     * 500 give "timetracking_date<=? " with "500". With both at 0 the where is empty, and every
     * row is returned.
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

            // The argument array follows the order of the "?" placeholders appended above.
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
     * An entity filter is off at -1, and a date filter is off at 0 or less. Example: entity -1,
     * type 3, start 0 and end 500 give "timetracking_entity_type_id=?  and timetracking_date<=? "
     * with "3" and "500".
     */
    public List<CacheableDbTimeTracking> getTimeTrackingListByEntityAndTimeRange(long entityId, long entityTypeId, long startDateInSecs, long endDateInSecs) throws Exception {
        List<CacheableDbTimeTracking> timeTrackingList = new ArrayList<CacheableDbTimeTracking>();
        Cursor c = null;
        try {
            this.getDb();

            StringBuilder whereStr = new StringBuilder();

            boolean whereAdded = false;
            List<String> params = new ArrayList<String>();
            // An entity id of 0 still counts as a filter, because only -1 or below turns it off.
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
     * Looks up one time tracking row by timetracking_id, or returns null when none matches.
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
     * Inserts one row and returns its row id. It returns 0 for a null item or for id 0, and -1 if
     * SQLite rejects the row.
     */
    public int setTimeTracking(CacheableDbTimeTracking cacheableDbTimeTracking) throws Exception {
        int timeTrackingId = 0;
        if (cacheableDbTimeTracking != null) {
            ContentValues values = getContentValuesForCacheableDbTimeTracking(cacheableDbTimeTracking);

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
                    db.endTransaction();
                }
            }
        }

        return timeTrackingId;
    }


    /**
     * Clears table_timetracking.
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
            throw ex;
        }
    }

    /**
     * Deletes by timetracking_id, and every element must be a Long. Each id is written in quotes:
     * [11, 12] give "... timetracking_id in ('11','12')".
     */
    public void removeTimeTrackingList(Vector idList) throws Exception{
        if(idList == null || idList.size() == 0)
            return;
        
        try{
            getDb();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from  ").append("table_timetracking").append(" where ");
            sb.append("timetracking_id");
            sb.append(" in (");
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

    /**
     * Deletes only rows whose id is above the fixed threshold written into the statement, leaving
     * every row at or below it.
     */
    public void removeTimeTrackingListLocal() throws Exception{
        try{
            getDb();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from  ").append("table_timetracking").append(" where ");
            sb.append("timetracking_id");
            sb.append(" > ").append(9223372034707292160L);
            
            String strDeleteSql = sb.toString();
            Log.e("MobiDebug", "Deleting local timetracking records "+strDeleteSql);
            db.execSQL(strDeleteSql);
        }catch(Exception ex){
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        }
    }

    /**
     * Same filter rules as the matching query, but the values are appended as numbers instead of
     * being bound.
     */
    public void removeTimeTrackingListByEntityAndTimeRange(long entityId, long entityTypeId, long startDateMilis, long endDateMilis) throws Exception{
        try{
            getDb();
            StringBuilder whereClause = new StringBuilder();
            List<String> argList = new ArrayList<String>();
            // The where keyword is written before any filter, so at least one filter must be
            // active for the statement to be complete.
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
    
    /**
     * Looks up one asset tracking row by assettracking_id, or returns null when none matches.
     */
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
            
            if(cursor != null && cursor.moveToFirst()){
                assetTracking =  readCacheableDbAssetTrackingFromCursor(cursor);
            }
        }catch(Exception ex){
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        }finally{
            if(cursor != null)
                cursor.close();
        }
        return assetTracking;
    }

    /**
     * Inserts one row and returns its row id. It returns 0 for a null item or for id 0.
     */
    public int setAssetTracking(CacheableDbAssetTracking assetTracking) throws Exception{
        int  rowId = 0;
        if(assetTracking == null)
            return rowId;
        ContentValues content = getContentValuesForCacheableDbAssetTracking(assetTracking);
        if(content==null || content.getAsLong("assettracking_id").longValue() == 0){
            return rowId;
        }
        try{
            getDb();
            db.beginTransaction();
            rowId = (int) db.insert("table_assettracking", 
                    null, content);
            db.setTransactionSuccessful();
        }catch(Exception ex){
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        }finally{
            db.endTransaction();
        }
        return rowId;    
    }

    /**
     * Bulk inserts asset tracking rows in one transaction. The entity columns are bound only when
     * the inner object exists.
     */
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
                db.beginTransaction();
            
                for(int i=0;i<assetTrackingList.size();i++){
                    CacheableDbAssetTracking assetTracking = (CacheableDbAssetTracking) assetTrackingList.get(i);
                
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
                iH.close();
                db.endTransaction();
            }
        }catch(Exception e){
            logService.error(LOG_TAG, "Error in inserting product list ", e);
            throw e;
        }
        logService.debug(LOG_TAG, "SQLLite returned inserting records "+assetTrackingList.size());    
    }

    /**
     * Reads every asset tracking row with no filter.
     */
    public List<CacheableDbAssetTracking> getAssetTrackingList() throws Exception{
        List<CacheableDbAssetTracking> assetTrackingList = new ArrayList<CacheableDbAssetTracking>();
        Cursor cursor = null;
        try{
            getDb();
            List<String> argsList = new ArrayList<String>();
            cursor = db.query("table_assettracking", null, null, null 
                    , null, null, null);
            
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
     * Each date bound applies only when above 0, and both are inclusive. With both at 0 every row
     * is returned.
     */
    public List<CacheableDbAssetTracking> getAssetTrackingListForDateRange(long startDateMilis, long endDateMilis) throws Exception{
        List<CacheableDbAssetTracking> assetTrackingList = new ArrayList<CacheableDbAssetTracking>();
        Cursor cursor = null;
        try{
            getDb();
            boolean appendAnd = false;

            StringBuilder sb = new StringBuilder();
            List<String> argsList = new ArrayList<String>();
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
    
    /**
     * As in the time tracking version, -1 turns off an entity filter and 0 or less turns off a
     * date filter. The values are bound in the order the conditions are appended.
     */
    public List<CacheableDbAssetTracking> getAssetTrackingListByEntityAndTimeRange(long entityId, long entityTypeId, 
            long startDateMilis, long endDateMilis) throws Exception{
        List<CacheableDbAssetTracking> assetTrackingList = new ArrayList<CacheableDbAssetTracking>();
        Cursor cursor = null;
        try{
            getDb();
            
            StringBuilder whereClause = new StringBuilder();
            boolean appendAnd = false;
            List<String> argsList = new ArrayList<String>();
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
     * Clears table_assettracking.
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

    /**
     * Deletes by assettracking_id. Every element must be a Long, and each is written inside
     * quotes, as in the time tracking delete.
     */
    public void removeAssetTrackingList(Vector idList) throws Exception{
        if(idList == null || idList.size() == 0)
            return;
        
        try{
            getDb();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from  ").append("table_assettracking").append(" where ");
            sb.append("assettracking_id");
            sb.append(" in (");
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

    /**
     * Deletes only asset tracking rows whose id is above the same fixed threshold used for time
     * tracking.
     */
    public void removeAssetTrackingListLocal() throws Exception{
        try{
            getDb();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from  ").append("table_assettracking").append(" where ");
            sb.append("assettracking_id");
            sb.append(" > ").append(9223372034707292160L);
            
            String strDeleteSql = sb.toString();
            Log.e("MobiDebug", "Deleting local timetracking records "+strDeleteSql);
            db.execSQL(strDeleteSql);
        }catch(Exception ex){
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        }
    }

    /**
     * Mirrors removeTimeTrackingListByEntityAndTimeRange, with the values appended as numbers. The
     * statement is complete only when at least one filter is active.
     */
    public void removeAssetTrackingListByEntityAndTimeRange(long entityId, long entityTypeId, long startDateMilis, long endDateMilis) throws Exception{
        try{
            getDb();
            StringBuilder whereClause = new StringBuilder();
            List<String> argList = new ArrayList<String>();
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

    /**
     * Bulk inserts stores in one transaction; every element must be a CacheableDbStore.
     */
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

    /**
     * Deletes stores by store_id. Every element must be a String, and a null or empty list returns
     * early.
     */
    public void removeStoreList(Vector removeList) throws Exception{
        if(removeList == null || removeList.size() == 0)
            return;
        
        try{
            getDb();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from  ").append("table_store").append(" where ");
            sb.append("store_id");
            sb.append(" in (");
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


	/**
	 * Returns the first store matching store_id, or null. Returning inside try still lets finally
	 * close the cursor.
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
	 * Inserts one planogram with no id check, so a planogram with id 0 is still written. The
	 * insert result is not returned.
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
     * Maps a planogram to its id, JSON and created-date columns; a null planogram returns null.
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
     * Returns the first planogram matching planogram_id, or null.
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
     * Bulk inserts job costings in one transaction; every element must be a CacheableDbJobCosting.
     */
    public void saveJobCostingList(Vector list) throws Exception {
        if (list != null && list.size() > 0) {
            logService.debug(LOG_TAG, "SQLLite trying to insert records " + list.size());
            try {
                getDb();

                DatabaseUtils.InsertHelper iHelper = new DatabaseUtils.InsertHelper(db, "table_mobijobcosting");
                int job_costingIdIndex = iHelper.getColumnIndex("mobijobcosting_id");
                int dataIndex = iHelper.getColumnIndex("mobijobcosting_data");
                int createdDateIndex = iHelper.getColumnIndex("mobijobcosting_date");

                try {
                    db.beginTransaction();
                    for (int i = 0; i < list.size(); i++) {
                        CacheableDbJobCosting cls = (CacheableDbJobCosting) list.get(i);
                        iHelper.prepareForInsert();
                        iHelper.bind(job_costingIdIndex, cls.getJobCostingId());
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
     * Reads every job costing row with no filter or ordering.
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
     * Clears table_mobijobcosting.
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
     * Deletes by mobijobcosting_id. Every element must be a Long, and each is written inside
     * quotes.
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
     * Returns the first job costing matching the id, or null.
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

    /**
     * Inserts one job costing and returns its row id. It returns 0 for null input or for id 0.
     */
    public int setJobCosting(CacheableDbJobCosting cls) throws Exception {
        int rowId = 0;
        if (cls == null)
            return rowId;

        ContentValues cv = getContentValuesForCacheableDbJobCosting(cls);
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
     * Maps a job costing to its id, JSON and date columns.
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
     * The id and date columns are set before the JSON is parsed, and the db id after it.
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
     * Bulk inserts estimates into table_estimate, using the generic entity_id, entity_data and
     * entity_date columns.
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
     * Reads every estimate but keeps only those whose inner estimate reports isNeedToSync.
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
                    // getEstimate() must be non-null for every stored row, because isNeedToSync is
                    // called on it directly.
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
     * Reads every estimate with no filter.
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
     * Clears table_estimate.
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
     * Deletes estimates by entity_id. Every element must be a Long, and each is written inside
     * quotes.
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
     * Returns the first estimate with the given entity_id, or null.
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

    /**
     * Inserts one estimate and returns its row id. It returns 0 for null input or for id 0.
     */
    public int setEstimate(CacheableDbEstimate cls) throws Exception {
        int rowId = 0;
        if (cls == null)
            return rowId;

        ContentValues cv = getContentValuesForCacheableDbEstimate(cls);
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
     * The estimate id and date are set from their columns before the JSON is parsed.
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
     * Converts a row of table_estimate_template.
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
     * Maps a template to its id, JSON and date columns.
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
     * Uses the same entity_ columns as getContentValuesForCacheableDbEntity, so an estimate row
     * can also be read through the generic entity methods.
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



    // Maps an entity type id to the table caching that type; null for unknown types.
    private String getEntityTableName(int entityTypeId) throws Exception {

        // Estimates get their own table. Purchase requests and prospects share
        // table_purchase_order, and purchase orders use table_po.
        if (entityTypeId == EntityType.ESTIMATE.getId()) {
            return "table_estimate";
        }
        if (entityTypeId == EntityType.PURCHASE_REQUEST.getId()) {
            return "table_purchase_order";
        }
        if (entityTypeId == EntityType.PROSPECT.getId()) {
            return "table_purchase_order";
        }
        if (entityTypeId == EntityType.PURCHASE_ORDER.getId()) {
            return "table_po";
        }
        return null;
    }

    /**
     * Clears the whole table for the type. Because prospects and purchase requests share
     * table_purchase_order, clearing either one clears both.
     */
    public void removeEntityList(int entityTypeId) throws Exception {

        try {
            getDb();

            String tableName = getEntityTableName(entityTypeId);

            StringBuilder query = new StringBuilder();

            query.append("delete from ");
            query.append(" ").append(tableName);


            db.execSQL(query.toString());

        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        }
    }

    /**
     * Deletes entities by entity_id; every element must be a Long. Example: estimate ids [7] give
     * "delete from  table_estimate where entity_id in ('7')".
     */
    public void removeEntityList(Vector ids, int entityTypeId) throws Exception {

        if (ids != null && ids.size() > 0) {
            try {
                getDb();


                StringBuilder query = new StringBuilder();

                String tableName = getEntityTableName(entityTypeId);

                query.append("delete from ");
                query.append(" ").append(tableName);

                StringBuilder whereClause = new StringBuilder();

                whereClause.append(" where ").append("entity_id");


                whereClause.append( " in (");

                for (int i = 0; i < ids.size(); i++) {

                    whereClause.append("'" + (Long) ids.get(i) + "'");

                    if (i < ids.size()-1) {
                        whereClause.append(",");
                    }

                }
                whereClause.append(")");


                query.append( whereClause );


                db.execSQL(query.toString());

            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            }
        }
    }

    /**
     * Bulk inserts entities into the table mapped from the type id, in one transaction. Every
     * element must be a CacheableDbEntity.
     */
    public void saveEntityList(Vector entities, int entityTypeId ) throws Exception {

        if (entities != null && entities.size() > 0) {

            logService.debug(LOG_TAG, "SQLLite trying to insert records " + entities.size());


            try {
                getDb();

                String tableName = getEntityTableName(entityTypeId);

                DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, tableName);

                int id_column_index = insertHelper.getColumnIndex("entity_id");
                int entity_column_index = insertHelper.getColumnIndex("entity_data");
                int entity_created_date_index = insertHelper.getColumnIndex("entity_date");

                try {

                    db.beginTransaction();

                    for (int i = 0; i < entities.size(); i++) {

                        CacheableDbEntity item = (CacheableDbEntity) entities.get(i);

                        insertHelper.prepareForInsert();

                        insertHelper.bind(id_column_index, item.getEntityId());
                        insertHelper.bind(entity_column_index, item.getDataInJson());
                        insertHelper.bind(entity_created_date_index, item.getCreatedDate());

                        insertHelper.execute();

                    }


                    db.setTransactionSuccessful();


                }
                finally {
                    insertHelper.close();
                    db.endTransaction();

                }

            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting product list ", e);
                throw e;
            }

            logService.debug(LOG_TAG, "SQLLite returned inserting records " + entities.size());
        }

    }


    /**
     * Reads every row of the mapped table and tags each one with the requested entity type.
     */
    public List<CacheableDbEntity> getEntityList(int entityTypeId) throws Exception {

        logService.debug(LOG_TAG, "SQLLite querying all project list ");


        System.currentTimeMillis();

        List<CacheableDbEntity> entityList = new ArrayList<CacheableDbEntity>();
        Cursor cursor = null;
        try {

            getDb();

            String tableName = getEntityTableName(entityTypeId);

            cursor = db.query(tableName, null, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CacheableDbEntity item = readCacheableDbEntityReadFromCusor(cursor, entityTypeId);
                    entityList.add(item);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return entityList;
    }




    /**
     * Returns the first row with the given entity_id from the mapped table.
     */
    public CacheableDbEntity getEntity(long id, int entityTypeId) throws Exception {

        CacheableDbEntity item = null;


        Cursor cursor = null;
        try {

            getDb();

            StringBuilder builder = new StringBuilder("entity_id").append("=").append("?").append(" ");

            String tableName = getEntityTableName(entityTypeId);

            Log.e("MobiDebug", "SQLLite get entityId " + id + " from table " + entityTypeId + " " + tableName);

            // An unmapped type returns null here, before any query is run.
            if(tableName == null){
                return null;
            }

            cursor = db.query(tableName, null, builder.toString(), new String[]{"" + id}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                item = readCacheableDbEntityReadFromCusor(cursor, entityTypeId);
            }
        } catch (Exception e) {
            Log.e("MobiDebug", "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }
        return item;
    }


    /**
     * Inserts one entity into the mapped table. It returns 0 for null input or for id 0, and the
     * row id otherwise.
     */
    public int setEntity(CacheableDbEntity item, int entityTypeId) throws Exception {

        int rowId = 0;

        if (item != null) {
            String tableName = getEntityTableName(entityTypeId);
            ContentValues newContentValues = getContentValuesForCacheableDbEntity(item);

            if (newContentValues == null || newContentValues.getAsLong("entity_id") == 0) {
                return rowId;
            }

            try {
                getDb();


                db.beginTransaction();

                rowId = (int) db.insert(tableName, null, newContentValues);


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
     * Maps an entity to the shared entity_id, entity_data and entity_date columns.
     */
    public static ContentValues getContentValuesForCacheableDbEntity(CacheableDbEntity item) {

        ContentValues values = null;

        if (item != null) {

            values = new ContentValues();

            values.put("entity_id", item.getEntityId());
            values.put("entity_data", item.getDataInJson());
            values.put("entity_date", item.getCreatedDate());

        }
        return values;
    }

    /**
     * Builds the entity from the shared columns.
     */
    public CacheableDbEntity readCacheableDbEntityReadFromCusor(Cursor cursor, int entityTypeId) throws Exception {

        CacheableDbEntity object = null;


        if (cursor != null) {

            int dbId = cursor.getInt(cursor.getColumnIndex("_id"));

            String json = cursor.getString(cursor.getColumnIndex("entity_data"));

            long id = cursor.getLong(cursor.getColumnIndex("entity_id"));
            long created = cursor.getLong(cursor.getColumnIndex("entity_date"));

            object = new CacheableDbEntity();
            object.setEntityId(id);
            object.setCreatedDate(created);
            object.readDataFromJson(json);
            // The entity type is not stored in the row; it comes from the caller. Reading a shared
            // table therefore tags every row with the type the caller asked for.
            object.setEntityTypeId(entityTypeId);
            object.setDbId(dbId);

        }

        return object;
    }

    /**
     * Clears table_check_list_item.
     */
    public void removeCheckListItemList() throws Exception {

        String tableName = "table_check_list_item";

        try {
            getDb();


            StringBuilder query = new StringBuilder();

            query.append("delete from ");
            query.append(" ").append(tableName);


            db.execSQL(query.toString());

        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        }
    }

    /**
     * Bulk inserts checklist items in one transaction; every element must be a
     * CacheableDbCheckListItem.
     */
    public void saveCheckListItemList(Vector items) throws Exception {

        String tableName = "table_check_list_item";

        if (items != null && items.size() > 0) {

            Log.e("MobiDebug", "saveCheckListItem size records " + items.size());

            try {
                getDb();


                DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, tableName);

                int id_column_index = insertHelper.getColumnIndex("check_list_item_id");
                int check_list_item_column_index = insertHelper.getColumnIndex("check_list_item_data");
                int check_list_item_date_index = insertHelper.getColumnIndex("check_list_item_date");

                try {

                    db.beginTransaction();

                    for (int i = 0; i < items.size(); i++) {

                        CacheableDbCheckListItem item = (CacheableDbCheckListItem) items.get(i);

                        insertHelper.prepareForInsert();

                        insertHelper.bind(id_column_index, item.getCheckListItemId());
                        insertHelper.bind(check_list_item_column_index, item.getDataInJson());
                        insertHelper.bind(check_list_item_date_index, item.getCreatedDate());

                        insertHelper.execute();

                    }


                    db.setTransactionSuccessful();


                }
                finally {
                    insertHelper.close();
                    db.endTransaction();

                }

            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting product list ", e);
                throw e;
            }

            logService.debug(LOG_TAG, "SQLLite returned inserting records " + items.size());
        }

    }


    /**
     * Inserts one checklist item with no id check and discards the resulting row id.
     */
    public void setCheckListItem(CacheableDbCheckListItem item) throws Exception {

        String tableName = "table_check_list_item";

        if (item != null) {

            ContentValues newContentValues = getContentValuesForCacheableDbCheckListItem(item);

            try {
                getDb();


                db.beginTransaction();

                db.insert(tableName, null, newContentValues);


                db.setTransactionSuccessful();
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            } finally {

                db.endTransaction();

            }
        }
    }

    /**
     * Maps a checklist item to its id, JSON and date columns.
     */
    public static ContentValues getContentValuesForCacheableDbCheckListItem(CacheableDbCheckListItem item) {

        ContentValues values = null;

        if (item != null) {

            values = new ContentValues();

            values.put("check_list_item_id", item.getCheckListItemId());
            values.put("check_list_item_data", item.getDataInJson());
            values.put("check_list_item_date", item.getCreatedDate());

        }
        return values;
    }


    /**
     * Returns the first checklist item matching the id, or null.
     */
    public CacheableDbCheckListItem getCheckListItem(long id) throws Exception {

        String tableName = "table_check_list_item";
        CacheableDbCheckListItem item = null;
        Cursor cursor = null;
        try {

            getDb();

            StringBuilder builder = new StringBuilder("check_list_item_id").append("=").append("?").append(" ");

            cursor = db.query(tableName, null, builder.toString(), new String[]{"" + id}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                item = readCacheableDbCheckListItemFromCursor(cursor);
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Deletes checklist items by id; every element must be a String. A null or empty list does
     * nothing.
     */
    public void removeCheckListItemList(Vector ids) throws Exception {

        String tableName = "table_check_list_item";

        if(ids != null && ids.size() > 0) {
            try {
                getDb();


                StringBuilder query = new StringBuilder();

                query.append("delete from ");
                query.append(" ").append(tableName);

                StringBuilder whereClause = new StringBuilder();

                whereClause.append(" where ").append("check_list_item_id");


                whereClause.append( " in (");

                for (int i = 0; i < ids.size(); i++) {

                    // each id is quoted and escaped as an SQL string literal
                    whereClause.append(DatabaseUtils.sqlEscapeString(String.valueOf((String) ids.get(i))));

                    if (i < ids.size()-1) {
                        whereClause.append(",");
                    }

                }
                whereClause.append(")");


                query.append( whereClause );


                db.execSQL(query.toString());

            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            }
        }
    }


    /**
     * Reads every checklist item; the start time is taken but not logged.
     */
    public List<CacheableDbCheckListItem> getCheckListItemList() throws Exception {

        logService.debug(LOG_TAG, "SQLLite querying all check list items");


        System.currentTimeMillis();
        String tableName = "table_check_list_item";

        List<CacheableDbCheckListItem> checkListItemList = new ArrayList<CacheableDbCheckListItem>();
        Cursor cursor = null;
        try {

            getDb();

            cursor = db.query(tableName, null, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CacheableDbCheckListItem item = readCacheableDbCheckListItemFromCursor(cursor);
                    checkListItemList.add(item);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return checkListItemList;
    }


    /**
     * Clears table_price_list.
     */
    public void removePriceListList() throws Exception {

        String tableName = "table_price_list";

        try {
            getDb();


            StringBuilder query = new StringBuilder();

            query.append("delete from ");
            query.append(" ").append(tableName);


            db.execSQL(query.toString());

        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        }
    }

    /**
     * Bulk inserts price lists in one transaction; every element must be a CacheableDbPriceList.
     */
    public void savePriceListList(Vector items) throws Exception {

        String tableName = "table_price_list";

        if (items != null && items.size() > 0) {

            try {
                getDb();


                DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, tableName);

                int id_column_index = insertHelper.getColumnIndex("price_list_id");
                int item_column_index = insertHelper.getColumnIndex("price_list_data");
                int item_date_index = insertHelper.getColumnIndex("price_list_date");

                try {

                    db.beginTransaction();

                    for (int i = 0; i < items.size(); i++) {

                        CacheableDbPriceList item = (CacheableDbPriceList) items.get(i);

                        insertHelper.prepareForInsert();

                        insertHelper.bind(id_column_index, item.getPriceListId());
                        insertHelper.bind(item_column_index, item.getDataInJson());
                        insertHelper.bind(item_date_index, item.getCreatedDate());

                        insertHelper.execute();

                    }


                    db.setTransactionSuccessful();


                }
                finally {
                    insertHelper.close();
                    db.endTransaction();

                }

            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting product list ", e);
                throw e;
            }

            logService.debug(LOG_TAG, "SQLLite returned inserting records " + items.size());
        }

    }

    /**
     * Inserts one price list with no id check; the row id is not returned.
     */
    public void setPriceList(CacheableDbPriceList item ) throws Exception {

        String tableName = "table_price_list";

        if(item != null){

            ContentValues newContentValues = getContentValuesForCacheableDbPriceList(item);

            try {
                getDb();


                db.beginTransaction();

                db.insert(tableName, null, newContentValues);


                db.setTransactionSuccessful();
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            } finally {

                db.endTransaction();

            }
        }
    }

    /**
     * Maps a price list to its id, JSON and date columns.
     */
    public static ContentValues getContentValuesForCacheableDbPriceList(CacheableDbPriceList item) {

        ContentValues values = null;


        if (item != null) {

            values = new ContentValues();

            values.put("price_list_id", item.getPriceListId());
            values.put("price_list_data", item.getDataInJson());
            values.put("price_list_date", item.getCreatedDate());

        }
        return values;
    }

    /**
     * Returns the first price list matching the id, or null.
     */
    public CacheableDbPriceList getPriceList( long id ) throws Exception {

        String tableName = "table_price_list";
        CacheableDbPriceList item = null;
        Cursor cursor = null;
        try {

            getDb();

            StringBuilder builder = new StringBuilder("price_list_id").append("=").append("?").append(" ");

            cursor = db.query(tableName, null, builder.toString(), new String[]{"" + id}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                item = readCacheableDbPriceListFromCursor(cursor);
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Deletes price lists by id; every element must be a String.
     */
    public void removePriceListList( Vector ids ) throws Exception {

        String tableName = "table_price_list";

        if(ids != null && ids.size() > 0) {
            try {
                getDb();


                StringBuilder query = new StringBuilder();

                query.append("delete from ");
                query.append(" ").append(tableName);

                StringBuilder whereClause = new StringBuilder();

                whereClause.append(" where ").append("price_list_id");


                whereClause.append( " in (");

                for (int i = 0; i < ids.size(); i++) {

                    // each id is quoted and escaped as an SQL string literal
                    whereClause.append(DatabaseUtils.sqlEscapeString(String.valueOf((String) ids.get(i))));

                    if (i < ids.size()-1) {
                        whereClause.append(",");
                    }

                }
                whereClause.append(")");


                query.append( whereClause );


                db.execSQL(query.toString());

            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            }
        }
    }

    /**
     * Reads every price list row.
     */
    public List<CacheableDbPriceList> getPriceListList() throws Exception {

        logService.debug(LOG_TAG, "SQLLite querying all project list ");



        System.currentTimeMillis();
        String tableName = "table_price_list";

        List<CacheableDbPriceList> priceLists = new ArrayList<CacheableDbPriceList>();
        Cursor cursor = null;
        try {

            getDb();

            cursor = db.query(tableName, null, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CacheableDbPriceList item = readCacheableDbPriceListFromCursor(cursor);
                    priceLists.add(item);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return priceLists;
    }



	
	/**
	 * Applies the price list id and db id around the JSON parse.
	 */
	public CacheableDbPriceList readCacheableDbPriceListFromCursor(Cursor c) throws Exception{
		CacheableDbPriceList list = null;

		if(c != null){
			int dbId = c.getInt(c.getColumnIndex("_id"));
			String priceListDataInJson = c.getString(c.getColumnIndex("price_list_data"));
			long id = c.getLong(c.getColumnIndex("price_list_id"));
			long date = c.getLong(c.getColumnIndex("price_list_date"));

			list = new CacheableDbPriceList();
			list.setPriceListId(id);
			list.readDataFromJson(priceListDataInJson);
			list.setDbId(dbId);
		}
	 	return list;
	}

	/**
	 * Bulk inserts filled forms in one transaction. The holder type and reference id are bound
	 * from the wrapper's own getters, whereas getContentValuesForCacheableFilledForm reads them
	 * from the inner filled form.
	 */
	public void addFilledFormList(Vector items) throws Exception {
		if(items != null && items.size() > 0){
			logService.debug(LOG_TAG, "SQLLite trying to insert records " + items.size());
			try {
				getDb();

				DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, "table_filled_form");
				final int idColumn = helper.getColumnIndex("filled_form_id");
				final int dataInJsonColumn = helper.getColumnIndex("filled_form_data");
				final int holderIdColumn = helper.getColumnIndex("filled_form_formId");
				final int holderTypeColumn = helper.getColumnIndex("filled_form_holderType");
				final int createdDateColumn = helper.getColumnIndex("filled_form_date");
				final int refIdColumn = helper.getColumnIndex("filled_form_referenceId");

				try {
					db.beginTransaction();
					for (int i = 0; i < items.size(); i++) {
						CacheableDbFilledForm item = (CacheableDbFilledForm) items.get(i);

						helper.prepareForInsert();
						helper.bind(idColumn, item.getFilledFormId());
						helper.bind(dataInJsonColumn, item.getDataInJson());
						helper.bind(createdDateColumn, item.getCreatedDate());
						helper.bind(holderIdColumn, item.getFormId());
						helper.bind(holderTypeColumn, item.getFormHolderId());
						helper.bind(refIdColumn, item.getReferenceId());
						helper.execute();
					}
					db.setTransactionSuccessful();
				} finally {
					helper.close();
					db.endTransaction();
				}
			} catch (Exception e) {
				logService.error(LOG_TAG, "Error in inserting filledForm list ", e);
				throw e;
			}
			logService.error(LOG_TAG, "SQLLite returned inserting records " + items.size());
		}
	}

	
	/**
	 * Inserts one filled form and returns its row id. It returns 0 when the form is null or has
	 * filled form id 0.
	 */
	public int addFilledFormToDB(CacheableDbFilledForm cacheableFilledFormToSave) throws Exception {
		int dbId = 0;
		if (cacheableFilledFormToSave != null) {
			Log.e("MobiDebug", " add filledForm   filledFormId: " +   cacheableFilledFormToSave.getFilledFormId()+
					" formId:"+cacheableFilledFormToSave.getFormId() +
					" holderType:"+cacheableFilledFormToSave.getFormHolderId()+
					" ref:"+cacheableFilledFormToSave.getReferenceId());
			  ContentValues values = getContentValuesForCacheableFilledForm(cacheableFilledFormToSave);
			  if(values != null && values.getAsLong("filled_form_id") != 0){
				  try {
					  getDb();
					  db.beginTransaction();

					  long id = db.insert("table_filled_form", null,values);
					  dbId = (int) id ;
					  Log.e("MobiDebug","Added new filledForm dbid "+id);
					  db.setTransactionSuccessful();
				  } catch (Exception e) {
					  logService.error(LOG_TAG,
							  "SQLLite Error in reading cachebale items from db", e);
					  throw e;
				  }
				  finally{
					  db.endTransaction();
				  }
			  }
			}
		return dbId;
	}
	
	
	/**
	 * Updates by local _id, so the form must carry the db id it was read with.
	 */
	public void updateFilledFormInDB(CacheableDbFilledForm cacheableFilledFormToSave) throws Exception {
		if (cacheableFilledFormToSave != null) {
			Log.e("MobiDebug", " update filledForm   filledFormId: " +   cacheableFilledFormToSave.getFilledFormId()+
					" formId:"+cacheableFilledFormToSave.getFormId() +
					" holderType:"+cacheableFilledFormToSave.getFormHolderId()+
					" ref:"+cacheableFilledFormToSave.getReferenceId());
			  ContentValues values = getContentValuesForCacheableFilledForm(cacheableFilledFormToSave);
			  if(values == null){
				  logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db");  
			  }
			  try {
				  getDb();
				  logService.debug(LOG_TAG, "SQLLite trying to update filledForm: " + cacheableFilledFormToSave.getFilledFormId());
				  db.beginTransaction();
				  db.update("table_filled_form", values, "_id=?", new String[]{cacheableFilledFormToSave.getDbId()+""});
				  db.setTransactionSuccessful();
			  } catch (Exception e) {
				  logService.error(LOG_TAG,
						  "SQLLite Error in reading cachebale items from db", e);
				  throw e;
			  }
			  finally{
				  db.endTransaction();	
			  }
		}
	}
	
	
	/**
	 * Finds one filled form. A positive filledFormId matches on it and takes the first row.
	 * Otherwise a positive referenceId narrows the rows, and the first row whose form id equals
	 * formId is returned. holderType is used only in the log.
	 */
	public CacheableDbFilledForm getFilledFormByID(long filledFormId, long formId, int holderType, long referenceId) throws Exception {
		CacheableDbFilledForm cacheableFilledFormToSave = null;
		Cursor c = null;
		try {
			getDb();
			StringBuilder where = new StringBuilder();
			List<String> parts = new ArrayList<String>();
			// With neither id positive, the where stays empty and every row is scanned for a
			// matching form id.
			if(filledFormId > 0){
				where.append("filled_form_id=? ");
				parts.add(""+filledFormId);
			} else if(referenceId > 0){
				where.append("filled_form_referenceId=? ");
				parts.add(""+referenceId);
			}
			
			String[] whereClause = (String[]) parts.toArray(new String[parts.size()]);
			Log.e("MobiDebug",
					"filledForm  query "+where.toString()+"filledFormId: " + filledFormId
					+ " formId:" + formId + " holderType:" + holderType + " ref:" + referenceId);
			c = db.query("table_filled_form", null,
					where.toString(), whereClause, null, null, null);
			if(c != null ){
			  if(c.moveToFirst()){
				 do{
					 CacheableDbFilledForm objformfrDb = readCacheableFilledFormFromCusor(c);
					 if(objformfrDb != null){
						 Log.e("MobiDebug","filledForm  cursor filledFormId: " +   objformfrDb.getFilledFormId()+
								 " formId:"+objformfrDb.getFormId() +
								 " holderType:"+objformfrDb.getFormHolderId()+
								 " ref:"+objformfrDb.getReferenceId());
						 // Example: filledFormId 0, referenceId 33 and formId 10 return the first
						 // row with reference 33 and form id 10.
						 if(filledFormId > 0){
							 cacheableFilledFormToSave = objformfrDb;
							 break;
						 }else {
							 if(formId == objformfrDb.getFormId()){
								 cacheableFilledFormToSave = objformfrDb;
								 break;
							 }
						 }
						
					 }
				 }while(c.moveToNext());
			  }else{
				  Log.e("MobiDebug", "No filledForms found for the query "); 
			  }
		     
		    }else{
		    	Log.e("MobiDebug", "No filledForms found for the query ");
		    }
		} catch (Exception e) {
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
			throw e;

		} finally {
			if (c != null) {
				c.close();
			}
		}
		return cacheableFilledFormToSave;
	}
	
	
	/**
	 * filled_form_id maps to the filled form id, and filled_form_formId maps to the form id.
	 */
	public CacheableDbFilledForm readCacheableFilledFormFromCusor(Cursor c) throws Exception{
		CacheableDbFilledForm temp = null;

	    if(c != null){
			int dbId = c.getInt(c.getColumnIndex("_id"));
			long formId = c.getLong(c.getColumnIndex("filled_form_id"));
			String dataInJson = c.getString(c.getColumnIndex("filled_form_data"));
			long date = c.getLong(c.getColumnIndex("filled_form_date"));
			long filled_formId = c.getLong(c.getColumnIndex("filled_form_formId"));
			int holderId = c.getInt(c.getColumnIndex("filled_form_holderType"));
			long refId = c.getInt(c.getColumnIndex("filled_form_referenceId"));
			temp = new CacheableDbFilledForm();
			temp.readDataFromJson(dataInJson);
			temp.setCreatedDate(date);
			temp.setFilledFormId(formId);
			temp.setDbId(dbId);
			temp.setFormId(filled_formId);
			temp.setReferenceId(refId);
			temp.setFormHolderId(holderId);
		}
		return temp;
	}
	
	
	
	/**
	 * Reads every filled form with no filter.
	 */
	public List<CacheableDbFilledForm> getFilledFormListFromDb() throws Exception {
		List<CacheableDbFilledForm> filledFormList = new ArrayList<CacheableDbFilledForm>();
		Cursor c = null;
		try {
			getDb();
			c = db.query("table_filled_form", null,
					null, null, null, null, null);
			if(c != null && c.moveToFirst()){
				do{
					filledFormList.add(readCacheableFilledFormFromCusor(c));
				}while(c.moveToNext());
			}
		} catch (Exception e) {
			logService.error(LOG_TAG,
					"Error in reading cachebale items from db", e);
			throw e;

		} finally {
			if (c != null) {
				c.close();
			}
		}
		return filledFormList;
	}
	
	/**
	 * Counts the filled forms of one form id by loading the matching rows.
	 */
	public int getFilledFormListCount(long formId) throws Exception{
		int count = 0;
		try
		{
			//open db connection
			getDb();
			//Open the cursor
			String sql = "SELECT  * FROM table_filled_form WHERE filled_form_formId=? ";
			Cursor cursor = db.rawQuery(sql, new String[]{formId+"" });
			count= cursor.getCount();
			//close cursor
			cursor.close();
		}
		catch(Exception e){
			throw e;
		}

		return count;
	}

	/**
	 * Counts every filled form.
	 */
	public int getAllFilledFormListCount() throws Exception{
		int count =0;
		try
		{
			//open db connection
			getDb();
			//Open the cursor
			String sql = "SELECT  * FROM table_filled_form";
			Cursor cursor = db.rawQuery(sql, null);
			count = cursor.getCount();
			//close cursor
			cursor.close();
		}
		catch(Exception e){
			throw e;
		}

		return count;
	}


	/**
	 * Each filter is used only when positive, and the result is capped at 100. Example: formId 10,
	 * type 0 and refId 33 give "filled_form_formId=?  and filled_form_referenceId=? " with "10"
	 * and "33".
	 */
	public List<CacheableDbFilledForm> searchFilledFormListFromDbByDate(long formId, int formType, long refId) throws Exception {
		List<CacheableDbFilledForm> filledFormList = new ArrayList<CacheableDbFilledForm>();
		Cursor c = null;
		try {
			getDb();

			StringBuilder where = new StringBuilder();
			List<String> parts = new ArrayList<String>();
			boolean containsValue = false;
			if(formId > 0){
				where.append("filled_form_formId");
				where.append("=? ");
				parts.add(""+formId);
				containsValue = true;
			}
			if(formType > 0){
				if(containsValue) {
					where.append(" and ");
				}
				where.append("filled_form_holderType");
				where.append("=? ");
				parts.add(""+formType);
				containsValue = true;
			}
			if(refId > 0){
				if(containsValue) {
					where.append(" and ");
				}
				where.append("filled_form_referenceId");
				where.append("=? ");
				parts.add("" + refId);
			}
			String[] whereClause = (String[]) parts.toArray(new String[parts.size()]);

			// An empty where returns the first 100 rows.
			c = db.query("table_filled_form", null, where.toString(), whereClause, null, null, null, "100");
			if(c != null && c.moveToFirst()){
				do{
					filledFormList.add(readCacheableFilledFormFromCusor(c));
				}while(c.moveToNext());
			}
		} catch (Exception e) {
			logService.error(LOG_TAG,
					"Error in reading cachebale items from db", e);
			throw e;

		} finally {
			if (c != null) {
				c.close();
			}
		}
		return filledFormList;
	}
	
	/**
	 * Clears table_filled_form.
	 */
	public void removeAllFilledFormList() throws Exception {
		getDb();
		String deleteOldTemplatesSqlCommand = "delete from  " + "table_filled_form";
		db.execSQL(deleteOldTemplatesSqlCommand);
	}
	
	
	/**
	 * Deletes the forms of one form id, restricted further to the holder type when it is positive.
	 */
	public void removeFilledFormByFormId(long formId, int holderType) throws Exception {
		getDb();
		StringBuilder sb = new StringBuilder();
		sb.append("delete from  ").append("table_filled_form").append(" where ");
		sb.append("filled_form_formId");
		sb.append("=");
		sb.append(formId);
		if(holderType > 0){
			sb.append(" and ");
			sb.append("filled_form_holderType");
			sb.append("=");
			sb.append(holderType);
		}
		String deleteOldTemplatesSqlCommand = sb.toString();
		
		db.execSQL(deleteOldTemplatesSqlCommand);
	}
	
/**
 * Deletes by filled_form_id, appended as a number.
 */
public void removeFilledFormByFilledFormId(long filledFormId) throws Exception {
		
		getDb();
		
		String deleteOldTemplatesSqlCommand = "delete from  "
                                             + "table_filled_form" + " where "+"filled_form_id"+"="+filledFormId;
		
		db.execSQL(deleteOldTemplatesSqlCommand);
	}
	
	/**
	 * Deletes by form id; every element must be a String.
	 */
	public void removeFilledFormList(Vector items) throws Exception {
		if(items != null && items.size() > 0){
			try {
				getDb();
				StringBuilder sb = new StringBuilder();
				sb.append("delete from  ").append("table_filled_form").append(" where ");
				sb.append("filled_form_formId");
				sb.append(" in (");

				// ids are bound as text arguments instead of being written into the statement
				Object[] args = new Object[items.size()];
				for(int i=0; i < items.size();i++ ){
					sb.append("?");
					// Example: two ids give "in (?,?)", with the values bound in order.
					args[i] = (String)items.get(i);
					if(i < items.size()-1){
						sb.append(",");
					}
				}
				sb.append(")");
				String deleteOldTemplatesSqlCommand = sb.toString();

				db.execSQL(deleteOldTemplatesSqlCommand, args);
			} catch (Exception e) {
				logService.error(LOG_TAG,
						"SQLLite Error in reading cachebale items from db", e);
				throw e;

			}
		}
	}
	
	/**
	 * The reference, form id, holder type and date come from getFilledForm(), which must be
	 * non-null.
	 */
	public static ContentValues getContentValuesForCacheableFilledForm(CacheableDbFilledForm obj){
		ContentValues values = null;
		if(obj != null){
			values = new ContentValues();
			values.put("filled_form_id", obj.getFilledFormId());
			values.put("filled_form_referenceId", obj.getFilledForm().getRefId());
			values.put("filled_form_formId", obj.getFilledForm().getFormId());
			values.put("filled_form_holderType", obj.getFilledForm().getFormHolderType());
			values.put("filled_form_date", obj.getFilledForm().getFilledDate());
			values.put("filled_form_data", obj.getDataInJson());
		}

		return values;
	}


	/**
	 * Clears the named table. The name is appended into the statement as given.
	 */
	public void removeAllList(String tableName) throws Exception {

		try
		{
			//open db connection
			getDb();
			//delete query
			String sql = "delete from  " + tableName;
			// execute query
			db.execSQL(sql);

		}
		catch(Exception e){
			throw e;
		}
	}


	/**
	 * Bulk inserts estimate templates in one transaction.
	 */
	public void saveEstimateTemplateList(Vector items) throws Exception {
		if(items != null && items.size() > 0){
			logService.debug(LOG_TAG, "SQLLite trying to insert records " + items.size());
			try {
				getDb();
				DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, "table_estimate_template");
				final int templateIdColumn = helper.getColumnIndex("estimate_template_id");
				final int templateDataInJsonColumn = helper.getColumnIndex("estimate_template_data");
				final int templateDateColumn = helper.getColumnIndex("estimate_template_date");

				try {
					db.beginTransaction();
					for (int i = 0; i < items.size(); i++) {
						CacheableDbEstimateTemplate item = (CacheableDbEstimateTemplate) items.get(i);

						helper.prepareForInsert();
						helper.bind(templateIdColumn, item.getTemplateId());
						helper.bind(templateDataInJsonColumn, item.getDataInJson());
						helper.bind(templateDateColumn, item.getCreatedDate());
						helper.execute();
					}
					db.setTransactionSuccessful();
				} finally {
					helper.close();
					db.endTransaction();
				}
			} catch (Exception e) {
				logService.error(LOG_TAG, "Error in inserting product list ", e);
				throw e;
			}
			logService.debug(LOG_TAG, "SQLLite returned inserting records " + items.size());
		}

	}

	/**
	 * Reads every template; the start time is taken but not logged.
	 */
	public List<CacheableDbEstimateTemplate> getEstimateTemplateList() throws Exception {
		logService.debug(LOG_TAG, "SQLLite querying all project list ");
		long start = System.currentTimeMillis();
		List<CacheableDbEstimateTemplate> estimateTemplateList = new ArrayList<CacheableDbEstimateTemplate>();
		Cursor c = null;
		try {
			getDb();
			c = db.query("table_estimate_template", null,
					null, null, null, null, null);
			if(c != null && c.moveToFirst()){
				do{
					estimateTemplateList.add(readCacheableDbEstimateTemplateReadFromCusor(c));
				}while(c.moveToNext());
			}
		} catch (Exception e) {
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
			throw e;

		} finally {
			if (c != null) {
				c.close();
			}
		}
		return estimateTemplateList;
	}

	/**
	 * Clears table_estimate_template.
	 */
	public void removeEstimateTemplateList() throws Exception {
		try {
			getDb();
			String deleteOldTemplatesSqlCommand = "delete from  " + "table_estimate_template";
			db.execSQL(deleteOldTemplatesSqlCommand);

		} catch (Exception e) {
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
			throw e;

		}
	}

	/**
	 * Deletes templates by id; every element must be a Long, and each is written inside quotes.
	 */
	public void removeEstimateTemplateList(Vector items) throws Exception {
		if(items != null && items.size() > 0){
			try {
				getDb();
				StringBuilder sb = new StringBuilder();
				sb.append("delete from  ").append("table_estimate_template").append(" where ");
				sb.append("estimate_template_id");
				sb.append(" in (");

				for(int i=0; i < items.size();i++ ){
					sb.append("'"+(Long)items.get(i) +"'");
					if(i < items.size()-1){
						sb.append(",");
					}
				}
				sb.append(")");
				String deleteOldTemplatesSqlCommand = sb.toString();

				db.execSQL(deleteOldTemplatesSqlCommand);
			} catch (Exception e) {
				logService.error(LOG_TAG,
						"SQLLite Error in reading cachebale items from db", e);
				throw e;
			}
		}
	}


	/**
	 * get product list table name
	 */
	public String getProductTableName(boolean isEstimateItem) {
		// true selects table_product, and false selects table_all_product.
		return isEstimateItem ? "table_product" : "table_all_product";
	}

	/**
	 * Returns table_mobicache for every argument, so all cache types share one table.
	 */
	public String getTableName(int visibilityId) {
		String tableName = "table_mobicache";
		return tableName;
	}
}
