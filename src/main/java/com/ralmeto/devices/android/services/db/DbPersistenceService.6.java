package com.ralmeto.devices.android.services.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.ralmeto.device.common.cache.db.CacheableDbAssetTracking;
import com.ralmeto.device.common.cache.db.CacheableDbCheckListItem;
import com.ralmeto.device.common.cache.db.CacheableDbClientDiscount;
import com.ralmeto.device.common.cache.db.CacheableDbClientMarkup;
import com.ralmeto.device.common.cache.db.CacheableDbDocumentFolder;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntityOption;
import com.ralmeto.device.common.cache.db.CacheableDbJobRole;
import com.ralmeto.device.common.cache.db.CacheableDbPlanogram;
import com.ralmeto.device.common.cache.db.CacheableDbPlanogramAudit;
import com.ralmeto.device.common.cache.db.CacheableDbSalesTax;
import com.ralmeto.device.common.cache.db.CacheableDbStore;
import com.ralmeto.device.common.cache.db.CacheableDbStoreAudit;
import com.ralmeto.device.common.cache.db.CacheableDbStorePlanogram;
import com.ralmeto.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Persists cached objects in SQLite, one table per type. Most types have a batch insert that runs
 * in a single transaction, a remove that deletes all rows, and a get that reads all rows. Rows
 * hold an id column plus the object's JSON.
 */
public class DbPersistenceService {
	private static final LogService logService;
	private static final String LOG_TAG;
	
	/**
	 * Null until getDb() runs. Every method that uses db calls getDb() first.
	 */
	private SQLiteDatabase db = null;

	
	/**
	 * Maps the row the cursor currently points at. The caller must position the cursor beforehand
	 * and remains responsible for closing it. A null cursor yields null rather than an exception.
	 */
	public CacheableDbAssetTracking readCacheableDbAssetTrackingFromCursor(Cursor cursor) throws Exception {
		CacheableDbAssetTracking cacheableDbAssetTracking= null;
		if (cursor != null) {
			// "_id" is the SQLite row id and is kept as the object's database id, separate from
			// the assettracking_id value.
			int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJson = cursor.getString(cursor.getColumnIndex("assettracking_data"));
			long assetTrackingId= cursor.getLong(cursor.getColumnIndex("assettracking_id"));
			long createdDate = cursor.getLong(cursor.getColumnIndex("assettracking_date"));
			cacheableDbAssetTracking = new CacheableDbAssetTracking();
			cacheableDbAssetTracking.setAssetTrackingId(assetTrackingId);
			// If the JSON cannot be parsed, the exception propagates and no object is returned.
			cacheableDbAssetTracking.readDataFromJson(dataInJson);
			cacheableDbAssetTracking.setDbId(dbId);
		}
		return cacheableDbAssetTracking;
	}	
	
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
	 * No JSON column is read for this table; the object carries only the two ids.
	 */
	public CacheableDbStorePlanogram readCacheableDbStorePlanogramFromCursor(Cursor cursor) throws Exception {
		CacheableDbStorePlanogram cacheableDbStorePlanogram= null;
		if (cursor != null) {
			int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
			long storeId = cursor.getLong(cursor.getColumnIndex("store_planogram_planogramId"));
			long planogrammId = cursor.getLong(cursor.getColumnIndex("store_planogram_planogramId"));
			cacheableDbStorePlanogram = new CacheableDbStorePlanogram();
			cacheableDbStorePlanogram.setStoreId(storeId);
			cacheableDbStorePlanogram.setPlanogramId(planogrammId);
		}
		return cacheableDbStorePlanogram;
	}	
	
	/**
	 * An audit row carries three ids: its own, the planogram's and the store's. All three are set
	 * on the object along with the parsed JSON.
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
		// Empties table_entity_read completely. The catch only rethrows, so the caller sees the
		// original exception.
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
		// A null or empty list does nothing: no database access, no transaction and no log lines.
		if (itemList != null && itemList.size() > 0) {
			logService.debug(LOG_TAG, "" + "SQLLite trying to insert records " + itemList.size());
			try {
				getDb();
				String TABLE_NAME_GENERIC_ENTITY = "genericEntityOption";
				// Column indexes are looked up once per call and reused for every row. Each
				// prepareForInsert() starts a fresh row, which execute() then writes.
				DatabaseUtils.InsertHelper regionsHelper = new DatabaseUtils.InsertHelper(db, TABLE_NAME_GENERIC_ENTITY);
				int genericEntityOptionId = regionsHelper.getColumnIndex("genericEntityOption_id");
				int data = regionsHelper.getColumnIndex("genericEntity_data");
				int createdDate = regionsHelper.getColumnIndex("genericEntity_date");
				CacheableDbGenericEntityOption cacheableDbGenericEntityOption = null;
				try {
					db.beginTransaction();

					for (int i = 0; i < itemList.size(); i++) {
						// Every element must be a CacheableDbGenericEntityOption. Any other type
						// throws ClassCastException inside the transaction, and the whole batch
						// rolls back.
						cacheableDbGenericEntityOption = (CacheableDbGenericEntityOption)itemList.get(i);
						regionsHelper.prepareForInsert();

						regionsHelper.bind(genericEntityOptionId, cacheableDbGenericEntityOption.getGenericEntityOptionId());
						regionsHelper.bind(data, cacheableDbGenericEntityOption.getDataInJson());
						regionsHelper.bind(createdDate, cacheableDbGenericEntityOption.getCreatedDate());
						
						regionsHelper.execute();
					}
					// Success is marked only after the loop. If any insert or cast fails, the
					// transaction stays unmarked and endTransaction() rolls back every row of this
					// batch. The table then keeps what it held before the call.
					db.setTransactionSuccessful();

				} finally {
					// The helper is closed before the transaction ends, on both the normal and the
					// failing path. endTransaction() commits only if setTransactionSuccessful()
					// was reached.
					regionsHelper.close();
					db.endTransaction();
				}
			} catch (Exception e) {
				logService.error(LOG_TAG, "" + "Error in inserting product list ", e);
				throw e;
			}
			// Reached only after a commit. On failure the error is logged above and the same
			// exception is rethrown to the caller.
			logService.debug(LOG_TAG, "" + "SQLLite returned inserting records " + itemList.size());
		}
	}
	
	public void removeGenericEntityOptionList() throws Exception {
		String TABLE_NAME_GENERIC_ENTITY_OPTION = "genericEntityOption";
		try {
			getDb();
			// Without a WHERE clause this deletes every row of the table. It runs outside any
			// transaction, so a remove followed by an add is not atomic; a failed add leaves the
			// table empty.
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
		final String TABLE_NAME_GENERIC_ENTITY_OPTION = "genericEntityOption";
		List<CacheableDbGenericEntityOption> itemList = new ArrayList<CacheableDbGenericEntityOption>();
		Cursor cursor = null;
		try {
			getDb();
			// All-null arguments select every column and every row. There is no ORDER BY, so the
			// list follows whatever order SQLite returns.
			cursor = db.query(TABLE_NAME_GENERIC_ENTITY_OPTION, null, null, null, null, null, null);
			if (cursor != null) {
				// moveToFirst() returns false for an empty table, so the result is an empty list,
				// never null.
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
			// The cursor is closed here whether reading succeeded or failed, so callers never hold
			// an open cursor.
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
		// Same all-or-nothing batch as the generic entity option insert: nothing is written for a
		// null or empty list, and one bad element rolls back all of them.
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
						// Elements must be CacheableDbClientDiscount; any other type aborts and
						// rolls back the batch.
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
		String tableName = "table_client_discount";
		try {
			getDb();
			// Deletes every client discount row in one statement, outside any transaction.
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
		String tableName = "table_client_discount";
		List<CacheableDbClientDiscount> itemList = new ArrayList<CacheableDbClientDiscount>();
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query(tableName, null, null, null, null, null, null);
			if (cursor != null) {
				// An empty table gives an empty list; the cursor is always closed in the finally
				// block.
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
		// All-or-nothing batch insert; a null or empty list is a no-op.
		if (itemList != null && itemList.size() > 0) {
			logService.debug(LOG_TAG, "" + "SQLLite trying to insert records " + itemList.size());
			try {
				getDb();

				String tableName = "table_job_role";
				DatabaseUtils.InsertHelper regionsHelper = new DatabaseUtils.InsertHelper(db, tableName);
				// Only the id and JSON columns are bound for job roles; no date column is written.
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
		String tableName = "table_job_role";
		try {
			getDb();
			// Deletes every job role row.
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
		// All-or-nothing batch insert of client markups; a null or empty list is a no-op.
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
						// Elements must be CacheableDbClientMarkup; any other type rolls back the
						// batch.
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
		String tableName = "table_client_markup";
		try {
			getDb();
			// Deletes every client markup row.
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
		// All-or-nothing batch insert of document folders; a null or empty list is a no-op.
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
						// getCacheId() supplies the documentFolder_id value, and the entity type
						// id goes in its own column next to the JSON.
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
		String tableName = "table_document_folder";
		try {
			getDb();
			// Deletes every document folder row.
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
		// All-or-nothing batch insert of sales taxes; a null or empty list is a no-op.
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
						// Elements must be CacheableDbSalesTax; any other type rolls back the
						// batch.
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
		String tableName = "table_sales_tax";
		try {
			getDb();
			// Deletes every sales tax row.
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
		// Empties the genericEntity table entirely. The catch only rethrows.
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
	
}
