package com.ralmeto.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbClientDiscount;
import com.ralmeto.device.common.cache.db.CacheableDbClientMarkup;
import com.ralmeto.device.common.cache.db.CacheableDbCrew;
import com.ralmeto.device.common.cache.db.CacheableDbDocumentFolder;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntity;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntityOption;
import com.ralmeto.device.common.cache.db.CacheableDbItem;
import com.ralmeto.device.common.cache.db.CacheableDbJobRole;
import com.ralmeto.device.common.cache.db.CacheableDbProduct;
import com.ralmeto.device.common.cache.db.CacheableDbProject;
import com.ralmeto.device.common.cache.db.CacheableDbSalesTax;
import com.ralmeto.device.common.cache.db.CacheableDbTimeTracking;
import com.ralmeto.device.common.cache.db.CacheableEntityReadEvent;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Class used to manage a local database.
 */
public class DbPersistenceService
{

	private final static LogService logService;
	private static final String LOG_TAG;

//  Important instance fields
    private SQLiteDatabase db = null;
	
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
			// A product id of 0 is never stored. The method returns 0 with no transaction opened,
			// and getContentValuesForCacheableProduct returns null for such an item anyway.
			if (cv == null || cv.getAsLong("product_id") == 0)
				return numberOfInsertedRecords;
			try
			{
				getDb();
				db.beginTransaction();		
				// SQLiteDatabase.insert returns -1 when the row is rejected without throwing. That
				// -1 is passed on as the result, so callers cannot treat any nonzero value as
				// success.
				numberOfInsertedRecords = (int) db.insert(getProductTableName(isEsti), null, cv);
				db.setTransactionSuccessful();
			} catch (Exception e)
			{
				logService.error(LOG_TAG,
						"SQLLite Error in reading cachebale items from db", e);
				throw e;
			} finally
			{
				// Ending the transaction without setTransactionSuccessful() rolls the insert back.
				// This is what happens whenever the insert throws.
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
    				// Rows are matched on the local _id column, not product_id, so the item must
    				// carry the dbId it was read with.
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
      
    public CacheableDbProduct getProductByID(long productId, boolean isEsti) throws Exception
    {
    	CacheableDbProduct item = null;
    	Cursor cursor = null;
    	try
    	{
    		getDb();
    		StringBuilder where = new StringBuilder();
    		where.append("product_id").append("=? ");
    		// Only the first matching row is returned. It is null when no row has this product_id.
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
     * The cursor must already be positioned on a row. Each column must exist in the table, because
     * getColumnIndex gives -1 for an unknown name and the getter then throws.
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
			// The column values are set after readDataFromJson. If the JSON also holds a date,
			// product id or db id, the column values are the ones kept.
			item.setCreatedDate(cdate);
			item.setProductId(productId);
			item.setDbId(localId);
		}
		return item;
    }
	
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
     * Each criterion is added only when set: ids above 0 and non-empty strings. They are joined
     * with "and". With no criteria, the where clause is empty and the query runs over the whole
     * table. For example, categoryId 5 and sku "AB" give "product_catid=?  and product_sku like ?
     * " with params ["5", "%AB%"].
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
				
				// The SKU is wrapped in % for a substring match. Any % or _ typed by the user also
				// acts as a wildcard.
				if (productSearchDTO.getSku() != null && productSearchDTO.getSku().length() > 0)
				{
					if ( previousCriteria)
						where.append(" and ");
					where.append("product_sku").append(" like ? ");
					previousCriteria = true;
					params.add("%"+productSearchDTO.getSku()+"%");	
				}
				
				// The product type filter is never applied to the estimate table, even when a type
				// is given.
				if ( !isEsti && productSearchDTO.getProductType() > 0 )
				{
					if ( previousCriteria)
						where.append(" and ");
					where.append("product_type").append("=? ");
					previousCriteria = true;
					params.add(""+productSearchDTO.getProductType());			
				}
				
				// The search string is trimmed only for the emptiness test. The untrimmed text
				// goes into the pattern.
				if ( productSearchDTO.getProductSearchString() != null && productSearchDTO.getProductSearchString().trim().length() > 0)
				{					
					if ( previousCriteria)
						where.append(" and ");
					// the closing parenthesis below needs this one in every case
					where.append("(");
					where.append("product_data").append(" like ? ");
					
					// The same pattern is added twice, once for each "like ?" inside the
					// parentheses. The params must stay in the same order as the placeholders.
					params.add("%"+productSearchDTO.getProductSearchString()+"%");
					
					where.append(" or ");
					where.append("product_sku").append(" like ? ");
					params.add("%"+productSearchDTO.getProductSearchString()+"%");
					
					where.append(")");
					
				}
				
			}
			String[] paramArray = params.toArray(new String[params.size()]);
			String sortOrder = null;
			// At most 100 rows are returned. With no sort order, SQLite does not define which rows
			// those are.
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
    	try
    	{
    		getDb();
    		// The id is a long concatenated into the SQL. Every row with this product_id is
    		// deleted, not just one.
    		String query = "delete from  "+ getProductTableName(isEsti)+ " where "+"product_id"+"="+productID;
    		db.execSQL(query);    		
    	}
    	catch(Exception ex)
    	{
    		throw ex;
    	}   	
    }
    
    /**
     * Returns null for a null item or a product id of 0. Otherwise item.getProduct() must not be
     * null, because the SKU, type and category columns come from it.
     */
    public static ContentValues getContentValuesForCacheableProduct(CacheableDbProduct item)
	{
		ContentValues cv = null;
		if (item != null)
		{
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
    
    
    /**
     * Every element must be a CacheableDbProduct, or the cast throws. All rows go in one
     * transaction, so a failure on any row rolls back the whole list. Unlike addProductToDB, a
     * product id of 0 is not filtered out here.
     */
    @SuppressWarnings("unchecked")
	public void addProductList(Vector productList, boolean isEsti) throws Exception
    {
		if (productList != null && productList.size() > 0)
		{  
			logService.debug(LOG_TAG, "SQLLite trying to insert records " + productList.size());
			try
			{
				getDb();
				
				DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, getProductTableName(isEsti));
				// Column indexes are looked up once, before the loop. They are then reused for
				// every row.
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
						// prepareForInsert must come before the binds of each row. Otherwise
						// values bound for the previous row would carry over.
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
					// The helper is closed before the transaction ends, and this happens on both
					// the success path and the failure path.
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
						
			// The table comes from the type, and the type is also used in the filter. Both key and
			// type are bound as strings. A null key is turned into the text "null" rather than
			// matched as SQL NULL.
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
		if (item != null)
		{
			ContentValues cv = getContentValuesForCacheableEntityRead(item);			
			try
			{
				getDb();
				db.beginTransaction();
				// The return value of insert is ignored, so a rejected row goes unnoticed here.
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
		ContentValues cv = null;
		if (item != null)
		{
			// Only the JSON is stored. The _id is assigned by the table and read back by
			// readCacheableEntityReadFromCusor.
			cv = new ContentValues();
			cv.put("entity_read_data", item.getDataInJson());
			
		}
		return cv;
	}
	
	public List<CacheableEntityReadEvent> getEntityReadListFromDb() throws Exception
    {
    	List<CacheableEntityReadEvent> list = new ArrayList<CacheableEntityReadEvent>();
		Cursor cursor = null;
		try
		{
			getDb();
			// All rows are returned, in whatever order the table yields them. An empty table gives
			// an empty list, not null.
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

	/**
	 * Returns null only for a null cursor. The cursor must already be positioned on a row.
	 */
	public CacheableEntityReadEvent readCacheableEntityReadFromCusor(Cursor cursor) throws Exception
	{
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
    
    /**
     * Reads the same genericEntity_data column as readCacheableDbGenericEntityReadFromCusor, but
     * keeps only the JSON and the _id.
     */
    public CacheableDbGenericEntityOption readCacheableDbGenericEntityOptionReadFromCusor(Cursor cursor) throws Exception
    {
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
    	CacheableDbJobRole item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("jobRole_data"));
    		
    		item = new CacheableDbJobRole();   
    		
    		// This logs the raw JSON of every job role at error level.
    		Log.e("MobiDebug", " job role data test "+data);
    		item.readDataFromJson(data);			
    		item.setDbId(localId);
    	}
    	return item;
    }   
    
    public CacheableDbClientMarkup readCacheableDbClientMarkupReadFromCusor(Cursor cursor) throws Exception
    {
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
    	CacheableDbGenericEntity item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("genericEntity_data"));
    		long genericEntityId = cursor.getLong(cursor.getColumnIndex("genericEntity_id"));
    		long genericEntityOptionid = cursor.getLong(cursor.getColumnIndex("genericEntityOption_id"));
    		
    		item = new CacheableDbGenericEntity();
    		// The ids are set before readDataFromJson. If the JSON also holds them, the JSON
    		// values are the ones kept, which is the reverse of the product reader.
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
    	CacheableDbProject item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("mobiproject_data"));
    		long projectId = cursor.getLong(cursor.getColumnIndex("mobiproject_id"));
    		long createdDate = cursor.getLong(cursor.getColumnIndex("mobiproject_date"));
    		
    		item = new CacheableDbProject();
    		// Project id and date are set before readDataFromJson. If the JSON also holds them,
    		// the JSON values are the ones kept.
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
    	CacheableDbCrew item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("mobicrew_data"));
    		long crewId = cursor.getLong(cursor.getColumnIndex("mobicrew_id"));
    		long createdDate = cursor.getLong(cursor.getColumnIndex("mobicrew_date"));
    		
    		item = new CacheableDbCrew();
    		// Crew id and date are set before readDataFromJson. If the JSON also holds them, the
    		// JSON values are the ones kept.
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
    	CacheableDbTimeTracking item = null;
    	if (cursor != null)
    	{
    		int localId = cursor.getInt(cursor.getColumnIndex("_id"));
    		String data = cursor.getString(cursor.getColumnIndex("timetracking_data"));
    		long timeTrackingId = cursor.getLong(cursor.getColumnIndex("timetracking_id"));
    		// The date column is read here, but it is never set on the item.
    		long createdDate = cursor.getLong(cursor.getColumnIndex("timetracking_date"));
    		
    		item = new CacheableDbTimeTracking();
    		item.setTimeTrackingId(timeTrackingId);
    		item.readDataFromJson(data);			
    		item.setDbId(localId);
    	}
    	return item;
    }	   	
	
}
