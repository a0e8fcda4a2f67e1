package com.ralmeto.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbCheckListItem;
import com.ralmeto.device.common.cache.db.CacheableDbEntity;
import com.ralmeto.device.common.cache.db.CacheableDbPriceList;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Caches entities, check list items and price lists in SQLite tables, one row per item holding its
 * id, its JSON data and a date. Every method that fails logs the error and rethrows it to the
 * caller.
 */
public class DbPersistenceService {

    private static final String LOG_TAG;



    private SQLiteDatabase db = null;

    private static final LogService logService;


    // Maps an entity type id to the table caching that type; null for unknown types.
    private String getEntityTableName(int entityTypeId) throws Exception {

        if (entityTypeId == EntityType.ESTIMATE.getId()) {
            return "table_estimate";
        }
        // PURCHASE_REQUEST and PROSPECT both map to table_purchase_order. Their rows share one
        // table, so a read for either type returns the rows of both, and a clear for either type
        // deletes both.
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
     * Deletes every row in the table mapped to this type.
     */
    public void removeEntityList(int entityTypeId) throws Exception {

        try {
            // The return value is ignored; later calls read the db field.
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

    public void removeEntityList(Vector ids, int entityTypeId) throws Exception {

        // A null or empty list does nothing, so an empty "in ()" is never built.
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

                // Builds the id list for the where clause. For example, ids [5, 7] give " where
                // entity_id in ('5','7')". Each element must be a Long, or the cast throws
                // ClassCastException.
                for (int i = 0; i < ids.size(); i++) {

                    whereClause.append("'" + (Long) ids.get(i) + "'");

                    // A comma is added between ids but not after the last one.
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
     * A null or empty list does nothing and never touches the database. The table is chosen from
     * the type id.
     */
    public void saveEntityList(Vector entities, int entityTypeId ) throws Exception {

        if (entities != null && entities.size() > 0) {

            logService.debug(LOG_TAG, "SQLLite trying to insert records " + entities.size());


            try {
                getDb();

                String tableName = getEntityTableName(entityTypeId);

                // The helper builds one insert statement for the table and reuses it for every
                // row. Column indexes are looked up once, before the loop.
                DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, tableName);

                int id_column_index = insertHelper.getColumnIndex("entity_id");
                int entity_column_index = insertHelper.getColumnIndex("entity_data");
                int entity_created_date_index = insertHelper.getColumnIndex("entity_date");

                try {

                    // All rows go into one transaction. setTransactionSuccessful is reached only
                    // if every execute returns without throwing. Otherwise endTransaction in the
                    // finally block rolls back the whole batch, so none of its rows are kept.
                    db.beginTransaction();

                    for (int i = 0; i < entities.size(); i++) {

                        CacheableDbEntity item = (CacheableDbEntity) entities.get(i);

                        // Resets the helper for a new row, so each row is built only from the
                        // three values bound below.
                        insertHelper.prepareForInsert();

                        insertHelper.bind(id_column_index, item.getEntityId());
                        insertHelper.bind(entity_column_index, item.getDataInJson());
                        insertHelper.bind(entity_created_date_index, item.getCreatedDate());

                        insertHelper.execute();

                    }


                    db.setTransactionSuccessful();


                }
                finally {
                    // The helper is closed before the transaction ends. Both steps run on success
                    // and on failure.
                    insertHelper.close();
                    db.endTransaction();

                }

            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting product list ", e);
                throw e;
            }

            // Reached only after the batch committed, because a failure is rethrown above.
            logService.debug(LOG_TAG, "SQLLite returned inserting records " + entities.size());
        }

    }


    /**
     * Returns every cached row of the type's table, tagged with the given type id. The result is
     * an empty list, never null, when the table has no rows.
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

            // moveToFirst is false on an empty result, so the loop is skipped.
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

            // The cursor is closed on every path, including when a row fails to parse.
            if (cursor != null) {
                cursor.close();
            }
        }
        return entityList;
    }




    /**
     * Returns null when the type has no table or no row matches the id.
     */
    public CacheableDbEntity getEntity(long id, int entityTypeId) throws Exception {

        CacheableDbEntity item = null;


        Cursor cursor = null;
        try {

            getDb();

            StringBuilder builder = new StringBuilder("entity_id").append("=").append("?").append(" ");

            String tableName = getEntityTableName(entityTypeId);

            Log.e("MobiDebug", "SQLLite get entityId " + id + " from table " + entityTypeId + " " + tableName);

            // Unknown types return before any query is made.
            if(tableName == null){
                return null;
            }

            // The id is passed as a bound argument rather than being spliced into the SQL text.
            cursor = db.query(tableName, null, builder.toString(), new String[]{"" + id}, null, null, null);

            // Only the first matching row is read. Any further rows with the same id are ignored.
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
     * Inserts one entity and returns its new row id. Returns 0 when the item is null or its
     * entity_id is 0.
     */
    public int setEntity(CacheableDbEntity item, int entityTypeId) throws Exception {

        int rowId = 0;

        if (item != null) {
            String tableName = getEntityTableName(entityTypeId);
            ContentValues newContentValues = getContentValuesForCacheableDbEntity(item);

            // An entity_id of 0 is treated as having no id, so nothing is written.
            if (newContentValues == null || newContentValues.getAsLong("entity_id") == 0) {
                return rowId;
            }

            try {
                getDb();


                db.beginTransaction();

                // insert returns the new row id, or -1 if SQLite rejected the row. The value is
                // narrowed to int.
                rowId = (int) db.insert(tableName, null, newContentValues);


                db.setTransactionSuccessful();
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            } finally {

                // Ends the transaction on every path. The insert is committed only if
                // setTransactionSuccessful was reached.
                db.endTransaction();

            }
        }

        return rowId;
    }

    /**
     * Static and makes no database access. Returns null for a null item. The keys must match the
     * column names read back in readCacheableDbEntityReadFromCusor.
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
     * Reads the row at the cursor's current position and does not move the cursor. Returns null
     * only for a null cursor.
     */
    public CacheableDbEntity readCacheableDbEntityReadFromCusor(Cursor cursor, int entityTypeId) throws Exception {

        CacheableDbEntity object = null;


        if (cursor != null) {

            // _id is the table's row id and becomes the object's db id. It is separate from
            // entity_id.
            int dbId = cursor.getInt(cursor.getColumnIndex("_id"));

            String json = cursor.getString(cursor.getColumnIndex("entity_data"));

            long id = cursor.getLong(cursor.getColumnIndex("entity_id"));
            long created = cursor.getLong(cursor.getColumnIndex("entity_date"));

            object = new CacheableDbEntity();
            object.setEntityId(id);
            object.setCreatedDate(created);
            object.readDataFromJson(json);
            // The type id is not stored in the row. It comes from the caller, so rows from a
            // shared table take whatever type was asked for.
            object.setEntityTypeId(entityTypeId);
            object.setDbId(dbId);

        }

        return object;
    }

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
     * Bulk insert into table_check_list_item in one transaction. A null or empty list does
     * nothing.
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

                        // Each element must be a CacheableDbCheckListItem, or the cast throws.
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
     * Inserts one check list item in its own transaction. There is no zero-id check here, and the
     * result of insert is not returned.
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
     * Static, no database access; returns null for a null item. The keys match the check list
     * columns used by the bulk insert.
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
     * Returns the first row whose check_list_item_id equals the id, or null if none matches.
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
     * Deletes only the listed check list ids. A null or empty list does nothing.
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

                // Each element must be a String. For example, ids ["a", "b'c"] give " in
                // ('a','b''c')", because sqlEscapeString doubles single quotes.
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
     * Returns all check list rows. The list is empty, never null, when the table has no rows.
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
     * Deletes every row in table_price_list.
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
     * Bulk insert into table_price_list in one transaction. A null or empty list does nothing.
     * Each element must be a CacheableDbPriceList.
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
     * Inserts one price list in its own transaction. A null item does nothing.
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
     * Static, no database access; returns null for a null item.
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
     * Returns the first row whose price_list_id equals the id, or null if none matches.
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
     * Deletes only the listed price list ids. A null or empty list does nothing.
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

                // Same rule as the check list delete: ids ["3", "4"] give " where price_list_id in
                // ('3','4')".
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
     * Returns all price list rows. The list is empty, never null, when the table has no rows.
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


}
