package com.ralmeto.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.DatabaseUtils.InsertHelper;
import android.database.sqlite.SQLiteDatabase;
import com.ralmeto.device.common.cache.db.CacheableDbCrew;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntity;
import com.ralmeto.device.common.cache.db.CacheableDbPlanogram;
import com.ralmeto.device.common.cache.db.CacheableDbProject;
import com.ralmeto.device.common.cache.db.CacheableDbStorePlanogram;
import com.ralmeto.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Stores cached entities in SQLite tables. Each row holds an id, the entity's JSON data and a
 * created date, while store-planogram rows link a store id to a planogram id. Every method logs
 * and rethrows any exception.
 */
public class DbPersistenceService {
	
	private static final String LOG_TAG; 
	private static final  LogService logService; 
		
 
	// instance attributes
	private  SQLiteDatabase db = null;
	
	/**
	 * Inserts every entity as a genericEntity row in one transaction. A null or empty vector
	 * returns without touching the database. Each element must be a CacheableDbGenericEntity; any
	 * other type throws ClassCastException, which rolls back the whole batch. Each row takes its
	 * option id from its entity.
	 */
	public void saveGenericEntityList (long genericEntityOptionId,Vector cacheableDbGenericEntity)throws  Exception {
		if (cacheableDbGenericEntity==null || cacheableDbGenericEntity.size()<=0){
			return;
		}
		
		try {
		        getDb();
		            // SQLLite Optimization	           
		            //insert
		            InsertHelper fIh = new InsertHelper(db,"genericEntity");
		            
		            // Column indexes are looked up once before the loop, so each row only binds by
		            // index.
		            int iGenericEntityOption_id = fIh.getColumnIndex("genericEntityOption_id");
		            int iGenericEntity_id = fIh.getColumnIndex("genericEntity_id");
		            int igenericEntity_data = fIh.getColumnIndex("genericEntity_data");
		            int igenericEntity_date = fIh.getColumnIndex("genericEntity_date");
		            
		            try {
		            	    // One transaction spans the whole loop, so the batch is written
		            	    // completely or not at all. Without it each execute would commit
		            	    // separately, which is slower and can leave a partial batch.
		            	    db.beginTransaction();
		                for(int i=0;i<cacheableDbGenericEntity.size();i++){
		                    
		                    CacheableDbGenericEntity genericEntity =(CacheableDbGenericEntity)cacheableDbGenericEntity.get(i); 
		                   
		                    // prepareForInsert starts a fresh row, so values bound for the
		                    // previous entity are not carried over.
		                    fIh.prepareForInsert();  
		                    fIh.bind(iGenericEntityOption_id, genericEntity.getGenericEntityOptionId());
		                    fIh.bind(iGenericEntity_id,genericEntity.getGenericEntityId());                      	
		                    fIh.bind(igenericEntity_data,genericEntity.getDataInJson());
		                    fIh.bind(igenericEntity_date,genericEntity.getCreatedDate());
		                    		                    
		                    fIh.execute();
		                }
		                // This is reached only if every insert succeeded. The endTransaction below
		                // commits only when this was called and rolls back otherwise.
		                db.setTransactionSuccessful();	
		                
		            } finally {
		                // The helper is closed and the transaction ended even when a bind or
		                // execute throws, so the connection is not left inside an open
		                // transaction.
		                fIh.close();
		                db.endTransaction();
		            }
		        
		    } catch (Exception e) {
		         logService.error(LOG_TAG,"Error in inserting product list ",e);
		         throw e;
		         
		    }
		    // Any failure throws before this line, so the vector size equals the number of rows
		    // written.
		    logService.debug(LOG_TAG,"SQLLite returned inserting records "+cacheableDbGenericEntity.size());
	
	}
	
	/**
	 * Returns all rows whose option id matches, in no defined order. The list is empty, never
	 * null, when nothing matches.
	 */
	public List<CacheableDbGenericEntity> getGenericEntityList(long genericEntityOptionId)throws Exception{
		System.currentTimeMillis();
        List<CacheableDbGenericEntity> outBoundMessages = new ArrayList<CacheableDbGenericEntity>();
        Cursor c= null;
        try {   	
        	getDb();     	
            // The id goes in as a bound argument converted to decimal text, e.g. 42 becomes "42".
            c = db.query("genericEntity", null,
            		"genericEntityOption_id=? ", 
											new String[] {""+genericEntityOptionId }, 
											null /* group value */, 
											null /* filter */, 
											null /* sort */);
            // moveToFirst is false on an empty result, so the do-while body runs only when at
            // least one row exists.
            if(c != null && c.moveToFirst()) {
                do { 
                	CacheableDbGenericEntity qMessg=readCacheableDbGenericEntityReadFromCusor(c);
                	outBoundMessages.add(qMessg);  
                   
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
        return outBoundMessages;
	}
	/**
	 * Deletes every row for one option id. The id is a long, so appending it directly yields only
	 * digits and an optional minus sign, e.g. "= -7".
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
	 * Deletes only the listed entity ids within one option id. A null or empty list returns early,
	 * which also keeps the SQL from ending in an empty "in ()". Elements must be Strings.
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
		// Builds a comma-separated list of quoted ids, e.g. ids a and b give in ('a','b'). No
		// comma follows the last element.
		for(int i=0;i<genericEntityIdList.size();i++){
			String productCode = (String)genericEntityIdList.get(i);
			// quoted and escaped as an SQL string literal
			builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(productCode)));
			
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
	 * Deletes the crew row with this id. When no row matches, nothing is deleted and nothing is
	 * thrown.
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
	 * Deletes the project row with this id. When no row matches, nothing is deleted and nothing is
	 * thrown.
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
	 * Looks up by entity id alone, not by option id. Only the first matching row is read. Returns
	 * null when no row matches.
	 */
	public CacheableDbGenericEntity getGenericEntity (long genericEntityId)throws  Exception 	{
		CacheableDbGenericEntity qMessg = null;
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
       			    	qMessg = readCacheableDbGenericEntityReadFromCusor(c);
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
       	  
		return qMessg;
	}
	
	
	/**
	 * Returns 0 without writing when the entity is null, the values are null, or the activity_id
	 * value is 0. Otherwise returns the insert result cast to int.
	 */
	public int setGenericEntity (CacheableDbGenericEntity cacheableDbGenericEntity) throws  Exception{
		 
		
		int msgCount=0;
		if (cacheableDbGenericEntity==null){
			return msgCount;
		}
		ContentValues cValues = getContentValuesForCacheableDbGenericEntity(cacheableDbGenericEntity);
		if (cValues==null || cValues.getAsLong("activity_id").longValue()==0){
			return msgCount;
		}

		try {
			getDb();
		   	// begin the transaction		   
  		   	db.beginTransaction();
 		   	long rowId = db.insert("genericEntity_id", 
 								null /* no null column hack */, 
 								cValues );    			
			db.setTransactionSuccessful();
 		    // insert returns the new row id as a long, or -1 when SQLite reports a failure. The
 		    // cast keeps only the low 32 bits, so the result is -1 on failure and wraps for row
 		    // ids above Integer.MAX_VALUE.
 		    msgCount=(int)(rowId);
		} catch (Exception e) {
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
			throw e;
		}  finally {
    		// This runs even after an exception. Unless setTransactionSuccessful was reached,
    		// endTransaction rolls the insert back.
    		db.endTransaction();
		} 
		
		return msgCount;
	}
	
	       
	/**
	 * Inserts projects into table_mobiproject in one transaction, all or nothing. Null or empty
	 * input returns early, and every element must be a CacheableDbProject.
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
	 * Reads every project row in no defined order. Returns an empty list when the table is empty.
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
               		CacheableDbProject qMessg=readCacheableDbProjectReadFromCusor(c);
               		projectList.add(qMessg);  
                  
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
	 * Deletes every project row, since no where clause is appended.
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
	 * Deletes the projects whose ids are listed. A null or empty list returns early, so the in
	 * clause is never empty. Elements must be Strings.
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
			String productCode = (String)projectIdList.get(i);
			// quoted and escaped as an SQL string literal
			builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(productCode)));
			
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
	 * Returns the first row with this project id, or null when none exists.
	 */
	public CacheableDbProject getProject (long projectId)throws  Exception 	{
		CacheableDbProject qMessg = null;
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
       				qMessg = readCacheableDbProjectReadFromCusor(c);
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
       	  
		return qMessg;
	}
	
	/**
	 * Returns 0 without writing when the project is null, the values are null, or mobiproject_id
	 * is 0. Otherwise returns the insert result cast to int.
	 */
	public int setProject (CacheableDbProject cacheableDbProject) throws  Exception{
    		 
		
		int msgCount=0;
		
		if (cacheableDbProject==null){
			return msgCount;
		}
		ContentValues cValues = getContentValuesForCacheableDbProject(cacheableDbProject);
		if (cValues==null || cValues.getAsLong("mobiproject_id").longValue()==0){
			return msgCount;
		}
		
		try {
			getDb();
		   	// begin the transaction		   
  		   	db.beginTransaction();
 		   	long rowId = db.insert("table_mobiproject", 
 								null /* no null column hack */, 
 								cValues );    			
			db.setTransactionSuccessful();
 		    msgCount=(int)(rowId);
		} catch (Exception e) {
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
			throw e;
		}  finally {
    		db.endTransaction();
		} 
		
		return msgCount;
	}

	
	/**
	 * Returns the first crew row with this id, or null when none exists.
	 */
	public CacheableDbCrew getCrew (long crewId)throws  Exception 	{
		CacheableDbCrew qMessg = null;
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
      				qMessg = readCacheableDbCrewReadFromCusor(c);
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
      	  
		return qMessg;
	}
	
	
	
	/**
	 * Returns 0 without writing when the crew is null, the values are null, or mobicrew_id is 0.
	 * Otherwise returns the insert result cast to int.
	 */
	public int setCrew (CacheableDbCrew cacheableDbCrew) throws  Exception{
		
		int msgCount=0;
		
		if (cacheableDbCrew==null){
			return msgCount;
		}
		ContentValues cValues = getContentValuesForCacheableDbCrew(cacheableDbCrew);
		if (cValues==null || cValues.getAsLong("mobicrew_id").longValue()==0){
			return msgCount;
		}

		try {
			getDb();
		   	// begin the transaction		   
  		   	db.beginTransaction();
 		   	long rowId = db.insert("table_mobicrew", 
 								null /* no null column hack */, 
 								cValues );    			
			db.setTransactionSuccessful();
 		    msgCount=(int)(rowId);
		} catch (Exception e) {
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db",e);
			throw e;
		}  finally {
    		db.endTransaction();
		} 
		
		return msgCount;
	}
	
	

	/**
	 * Deletes the planograms whose ids are listed, as quoted string literals. A null or empty
	 * vector returns early. Elements must be Strings.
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
	    			String productCode = (String)removeList.get(i);
	    			// quoted and escaped as an SQL string literal
	    			builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(productCode)));
	    			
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
	 * Inserts planograms in one transaction, all or nothing. Null or empty input returns early,
	 * and every element must be a CacheableDbPlanogram.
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
	 * Deletes every store-planogram link for one store. The numeric id is appended directly into
	 * the SQL.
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
	 * Inserts store-to-planogram links in one transaction, binding only the store id and planogram
	 * id columns. Null or empty input returns early, and every element must be a
	 * CacheableDbStorePlanogram.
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
}
