package com.ralmeto.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbEstimateTemplate;
import com.ralmeto.device.common.cache.db.CacheableDbFilledForm;
import com.ralmeto.device.common.cache.db.CacheableDbPriceList;
import com.ralmeto.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DbPersistenceService  {

	private static final String LOG_TAG;


	private static final LogService logService;
	private SQLiteDatabase db = null;


	
	/**
	 * The cursor must already be on a row; a null cursor gives null.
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

	public void addFilledFormList(Vector items) throws Exception {
		if(items != null && items.size() > 0){
			logService.debug(LOG_TAG, "SQLLite trying to insert records " + items.size());
			try {
				getDb();

				// Column indexes are looked up once, before the loop, and reused for every row.
				DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, "table_filled_form");
				final int idColumn = helper.getColumnIndex("filled_form_id");
				final int dataInJsonColumn = helper.getColumnIndex("filled_form_data");
				final int holderIdColumn = helper.getColumnIndex("filled_form_formId");
				final int holderTypeColumn = helper.getColumnIndex("filled_form_holderType");
				final int createdDateColumn = helper.getColumnIndex("filled_form_date");
				final int refIdColumn = helper.getColumnIndex("filled_form_referenceId");

				try {
					// setTransactionSuccessful is reached only after every row executes, so one
					// failing row rolls back the whole batch.
					db.beginTransaction();
					for (int i = 0; i < items.size(); i++) {
						CacheableDbFilledForm item = (CacheableDbFilledForm) items.get(i);

						// Resets the previous row's bindings before this row is bound.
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

	
	public int addFilledFormToDB(CacheableDbFilledForm cacheableFilledFormToSave) throws Exception {
		int dbId = 0;
		if (cacheableFilledFormToSave != null) {
			Log.e("MobiDebug", " add filledForm   filledFormId: " +   cacheableFilledFormToSave.getFilledFormId()+
					" formId:"+cacheableFilledFormToSave.getFormId() +
					" holderType:"+cacheableFilledFormToSave.getFormHolderId()+
					" ref:"+cacheableFilledFormToSave.getReferenceId());
			  ContentValues values = getContentValuesForCacheableFilledForm(cacheableFilledFormToSave);
			  // Nothing is written and 0 is returned for a null form or a filled_form_id of 0.
			  if(values != null && values.getAsLong("filled_form_id") != 0){
				  try {
					  getDb();
					  db.beginTransaction();

					  // SQLiteDatabase.insert returns -1 instead of throwing on a failed insert,
					  // and that -1 is what gets returned.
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
				  // Rows are matched on the local _id from getDbId(), not on filled_form_id, so
				  // the object must carry the id it was read or inserted with; no matching row
				  // means nothing changes.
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
	 * Lookup by filledFormId takes precedence; referenceId is used only when filledFormId is not
	 * positive, and holderType only goes into the log.
	 */
	public CacheableDbFilledForm getFilledFormByID(long filledFormId, long formId, int holderType, long referenceId) throws Exception {
		CacheableDbFilledForm cacheableFilledFormToSave = null;
		Cursor c = null;
		try {
			getDb();
			StringBuilder where = new StringBuilder();
			List<String> parts = new ArrayList<String>();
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
			// When neither id is positive the selection is empty, so every row is read and the
			// first one whose formId matches is returned.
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
						 // With a filledFormId match the first row wins; otherwise rows are
						 // scanned until formId matches, and null is returned when none does.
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
	
	
	public CacheableDbFilledForm readCacheableFilledFormFromCusor(Cursor c) throws Exception{
		CacheableDbFilledForm temp = null;

	    if(c != null){
			// Column filled_form_id becomes the object's filledFormId, while filled_form_formId
			// becomes its formId.
			int dbId = c.getInt(c.getColumnIndex("_id"));
			long formId = c.getLong(c.getColumnIndex("filled_form_id"));
			String dataInJson = c.getString(c.getColumnIndex("filled_form_data"));
			long date = c.getLong(c.getColumnIndex("filled_form_date"));
			long filled_formId = c.getLong(c.getColumnIndex("filled_form_formId"));
			int holderId = c.getInt(c.getColumnIndex("filled_form_holderType"));
			long refId = c.getInt(c.getColumnIndex("filled_form_referenceId"));
			// The setters run after the JSON is parsed, so these fields always end with the column
			// values.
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
	 * An empty table gives an empty list, never null.
	 */
	public List<CacheableDbFilledForm> getFilledFormListFromDb() throws Exception {
		List<CacheableDbFilledForm> usersList = new ArrayList<CacheableDbFilledForm>();
		Cursor c = null;
		try {
			getDb();
			c = db.query("table_filled_form", null,
					null, null, null, null, null);
			if(c != null && c.moveToFirst()){
				do{
					usersList.add(readCacheableFilledFormFromCusor(c));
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
		return usersList;
	}
	
	/**
	 * Counts rows whose filled_form_formId equals formId.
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
	 * Filters that are zero or negative are left out; with all three left out, the first 100 rows
	 * of the table come back.
	 */
	public List<CacheableDbFilledForm> searchFilledFormListFromDbByDate(long formId, int formType, long refId) throws Exception {
		List<CacheableDbFilledForm> usersList = new ArrayList<CacheableDbFilledForm>();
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
				// " and " is added only when an earlier condition exists, so the clause never
				// starts with it.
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

			// The "100" limit caps the result at 100 rows.
			c = db.query("table_filled_form", null, where.toString(), whereClause, null, null, null, "100");
			if(c != null && c.moveToFirst()){
				do{
					usersList.add(readCacheableFilledFormFromCusor(c));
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
		return usersList;
	}
	
	public void removeAllFilledFormList() throws Exception {
		getDb();
		String deleteOldTemplatesSqlCommand = "delete from  " + "table_filled_form";
		db.execSQL(deleteOldTemplatesSqlCommand);
	}
	
	
	public void removeFilledFormByFormId(long formId, int holderType) throws Exception {
		getDb();
		StringBuilder sb = new StringBuilder();
		sb.append("delete from  ").append("table_filled_form").append(" where ");
		sb.append("filled_form_formId");
		sb.append("=");
		sb.append(formId);
		// A holderType of zero or less deletes every holder type for the form.
		if(holderType > 0){
			sb.append(" and ");
			sb.append("filled_form_holderType");
			sb.append("=");
			sb.append(holderType);
		}
		String deleteOldTemplatesSqlCommand = sb.toString();
		
		db.execSQL(deleteOldTemplatesSqlCommand);
	}
	
public void removeFilledFormByFilledFormId(long filledFormId) throws Exception {
		
		getDb();
		
		String deleteOldTemplatesSqlCommand = "delete from  "
                                             + "table_filled_form" + " where "+"filled_form_id"+"="+filledFormId;
		
		db.execSQL(deleteOldTemplatesSqlCommand);
	}
	
	/**
	 * Matches filled_form_formId, not filled_form_id, and each item must be a String or the cast
	 * throws.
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
				// For three items this builds "in (?,?,?)" with args holding the three strings in
				// order.
				for(int i=0; i < items.size();i++ ){
					sb.append("?");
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
	 * Returns null for a null object; filled_form_id comes from obj itself, the other columns from
	 * obj.getFilledForm(), which must not be null.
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


	public void saveEstimateTemplateList(Vector items) throws Exception {
		if(items != null && items.size() > 0){
			logService.debug(LOG_TAG, "SQLLite trying to insert records " + items.size());
			try {
				getDb();
				// Same single-transaction batch as addFilledFormList: all templates are inserted
				// or none are.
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

	public List<CacheableDbEstimateTemplate> getEstimateTemplateList() throws Exception {
		logService.debug(LOG_TAG, "SQLLite querying all project list ");
		long start = System.currentTimeMillis();
		List<CacheableDbEstimateTemplate> usersList = new ArrayList<CacheableDbEstimateTemplate>();
		Cursor c = null;
		try {
			getDb();
			c = db.query("table_estimate_template", null,
					null, null, null, null, null);
			if(c != null && c.moveToFirst()){
				do{
					usersList.add(readCacheableDbEstimateTemplateReadFromCusor(c));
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
		return usersList;
	}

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
	 * Each item must be a Long; items 5 and 7 give "estimate_template_id in ('5','7')".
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
		// true selects table_product, false table_all_product.
		return isEstimateItem ? "table_product" : "table_all_product";
	}

	public String getTableName(int visibilityId) {
		String tableName = "table_mobicache";
		return tableName;
	}

}
