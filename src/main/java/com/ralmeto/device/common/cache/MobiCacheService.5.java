package com.ralmeto.device.common.cache;

import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbClientMobiForm;
import com.ralmeto.device.common.cache.db.CacheableDbCustomStatus;
import com.ralmeto.device.common.cache.db.CacheableDbDocumentFolder;
import com.ralmeto.device.common.cache.db.CacheableDbEntityCategory;
import com.ralmeto.device.common.cache.db.CacheableDbEntityCustomStatus;
import com.ralmeto.device.common.cache.db.CacheableDbItem;
import com.ralmeto.device.common.cache.db.CacheableDbMobiForm;
import com.ralmeto.device.common.cache.db.CacheableGeoTag;
import com.ralmeto.device.common.cache.db.CacheableSalesOrderReturnItem;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.EntityTypeDTO;
import com.ralmeto.device.common.dto.FieldLookupDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.sync.SyncableItem;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Caches tables objects which are rarely updated.
 * 
 */
public class MobiCacheService
{

    private static final String LOG_TAG;

    private CacheableItem currentSalesOrder = null;

    private CacheableItem currentSalesOrderReturn = null;

    private CacheableListItem customerFormsCache = null;

    private CacheableListItem standAloneFormsCache = null;

    /**
     * Keys are "<mobiFormFieldId>_<key>" strings. While this is null, addFieldLookup stores
     * nothing and getFieldLookup finds nothing.
     */
    private Hashtable fieldLookupCache = null;

    private CacheableListItem customerStatusListCache = null;

    private CacheableListItem workOrderStatusListCache = null;

    private Hashtable syncIdRealCustomerIdMap = null;

    private Hashtable inSyncProcessMap = null;
    
    private Hashtable syncIdRealGenericEntityIdMap = null;

    /**
     * The key is the parent entity id. Both getEntityStatusList and getEntityCategoryList read it
     * for generic entities.
     */
    private Map<Long, CacheableListItem> genericEntityStatusListMap = new HashMap<Long, CacheableListItem>();

    private PersistenceService persistenceService;

    /**
     * Returns the client forms stored as cacheable type 46, filtered by holder type. Never returns
     * null: a missing or empty db list gives an empty Vector.
     */
    public Vector getClientMobiFormList( int formHolderType ) throws Exception
    {
        Vector result = new Vector();

        System.currentTimeMillis();

        Vector cacheableList = persistenceService.getCacheableItemListByType( 46 );

        if ( cacheableList != null )
        {
            for ( int i = 0; i < cacheableList.size(); i++ )
            {
                CacheableDbClientMobiForm item = ( CacheableDbClientMobiForm ) cacheableList.elementAt( i );

                // A formHolderType of zero or below returns every stored client form. Otherwise
                // only forms whose holder type equals it are returned, plus the two extra mappings
                // below.
                if ( formHolderType <= 0
                        || (formHolderType == item.getClientMobiForm().getFormHolderTypeId()) )
                {
                    result.addElement( item.getClientMobiForm() );
                }

                // Asking for holder type 3 also collects forms of holder type 4. A form matching
                // here cannot also match the check above, because 3 and 4 differ, so no form is
                // added twice.
                if ( formHolderType == 3
                        && (item.getClientMobiForm().getFormHolderTypeId() == 4) )
                {
                    result.addElement( item.getClientMobiForm() );
                }

                // In the same way, asking for holder type 6 also collects forms of holder type 19.
                if ( formHolderType == 6
                        && (item.getClientMobiForm().getFormHolderTypeId() == 19) )
                {
                    result.addElement( item.getClientMobiForm() );
                }

            }
        }

        return result;
    }

    /**
     * The type id is mapped to a cacheable item type before reading the db. When the db has
     * nothing, only some type ids fall back to in-memory lists.
     */
    public Vector getCustomStatusList( int customStatusTypeId ) throws Exception
    {
        Vector validCustomStatusList = new Vector();

        int cacheableItemTypeId = getCacheableItemTypeForCustomStatus( customStatusTypeId );

        long initTime = System.currentTimeMillis();
 
        Vector customStatusList = persistenceService.getCacheableItemListByType( cacheableItemTypeId );

        Log.d( LOG_TAG,
                "Time took for custom status "+customStatusTypeId+" list from db "
                        + (System.currentTimeMillis() - initTime) );

        if ( customStatusList != null )
        {
            for ( int i = 0; i < customStatusList.size(); i++ )
            {
                CacheableDbCustomStatus item = ( CacheableDbCustomStatus ) customStatusList.elementAt( i );
                // Types 15 and 22 are cast to EntityTypeDTO before being added. A stored object of
                // another class fails here with a ClassCastException and is never returned.
                if(customStatusTypeId == 15 || customStatusTypeId == 22)
                {
                    validCustomStatusList.addElement( ( EntityTypeDTO ) item.getCustomStatus() );
                    Log.e( "MobiDebug", "EntityTypeDTO entityType " +  ( EntityTypeDTO ) item.getCustomStatus()  );
                }
                else
                    validCustomStatusList.addElement( item.getCustomStatus() );
            }
        }

        // A non-empty db result always takes precedence over the in-memory lists below.
        if ( validCustomStatusList.size() > 0 )
        {

            Log.e( "MobiDebug","custom status list  "+customStatusTypeId+" size="+ validCustomStatusList.size() );
            return validCustomStatusList;
        }

        // Nothing stored in the db: fall back to the in-memory lists
        switch ( customStatusTypeId )
        {
            // Types 1 and 4 both read customerStatusListCache, and types 2 and 12 both read
            // workOrderStatusListCache. An unset or expired cache gives null rather than an empty
            // Vector, so callers of these four types must handle null.
            case 1 :
                if ( customerStatusListCache != null
                        && (!customerStatusListCache.isExpired())
                        && customerStatusListCache.getList() != null )
                {
                    return customerStatusListCache.getList();
                }
                else
                {
                    return null;
                }

            case 2 :
                if ( workOrderStatusListCache != null
                        && (!workOrderStatusListCache.isExpired())
                        && workOrderStatusListCache.getList() != null )
                {
                    return workOrderStatusListCache.getList();
                }
                else
                {
                    return null;
                }


            case 12 :
                if ( workOrderStatusListCache != null
                        && (!workOrderStatusListCache.isExpired())
                        && workOrderStatusListCache.getList() != null )
                {
                    return workOrderStatusListCache.getList();
                }
                else
                {
                    return null;
                }


            case 4 :
                if ( customerStatusListCache != null
                        && (!customerStatusListCache.isExpired())
                        && customerStatusListCache.getList() != null )
                {
                    return customerStatusListCache.getList();
                }
                else
                {
                    return null;
                }

        }

        // Every type other than 1, 2, 4 and 12 ends here with the empty Vector, so only those four
        // can yield null.
        return validCustomStatusList;
    }

    public Vector getDocumentFolderList() throws Exception
    {
        
        Vector parentFolders = new Vector();

        System.currentTimeMillis();

        Vector cacheableTypeAndOptionIdBasedList = persistenceService.getDocumentFolderList();

        if ( cacheableTypeAndOptionIdBasedList != null )
        {
            for ( int i = 0; i < cacheableTypeAndOptionIdBasedList.size(); i++ )
            {
                CacheableDbDocumentFolder item = ( CacheableDbDocumentFolder ) cacheableTypeAndOptionIdBasedList.elementAt( i );
                
                parentFolders.addElement( item.getDocumentFolder() );
                
            }
        }
        
        return parentFolders;
    }


    
    public Vector getEntityStatusList( int entityTypeId, long parentEntityId)
            throws Exception
    {
        Vector entityCustomStatusList = new Vector();

        long initTime = System.currentTimeMillis();
        
        // For generic entities, a non-empty list held under parentEntityId is returned without
        // reading the db. A missing or empty entry falls through to the db read.
        if(entityTypeId == EntityType.GENERIC_ENTITY.getId() && genericEntityStatusListMap.containsKey(parentEntityId))
        {
            CacheableListItem item = ( CacheableListItem ) genericEntityStatusListMap.get(parentEntityId);
            if(item != null && item.getList() != null && item.getList().size() > 0)
                return item.getList();
        }

        // Kind 1 asks getEntityItemList for custom statuses, while getEntityCategoryList passes 2
        // for categories. The db result is not stored back into genericEntityStatusListMap.
        Vector cacheableTypeAndOptionIdBasedList = persistenceService.getEntityItemList( 1,
                entityTypeId, parentEntityId );

        Log.d( LOG_TAG, "Time took for custom status list from db "
                + (System.currentTimeMillis() - initTime) );

        if ( cacheableTypeAndOptionIdBasedList != null )
        {
            for ( int i = 0; i < cacheableTypeAndOptionIdBasedList.size(); i++ )
            {
                CacheableDbEntityCustomStatus item = ( CacheableDbEntityCustomStatus ) cacheableTypeAndOptionIdBasedList.elementAt( i );

                entityCustomStatusList.addElement( item.getCustomStatus() );
            }
        }

        return entityCustomStatusList;
    }
    
    public Vector getEntityCategoryList( int entityTypeId, long parentEntityId)
            throws Exception
    {
        Vector entityCustomStatusList = new Vector();

        long initTime = System.currentTimeMillis();
        
        
        // This checks the same genericEntityStatusListMap as getEntityStatusList, keyed only by
        // parentEntityId.
        if(entityTypeId == EntityType.GENERIC_ENTITY.getId() && genericEntityStatusListMap.containsKey(parentEntityId))
        {
            CacheableListItem item = ( CacheableListItem ) genericEntityStatusListMap.get(parentEntityId);
            if(item != null && item.getList() != null && item.getList().size() > 0)
                return item.getList();
        }

        Vector cacheableTypeAndOptionIdBasedList = persistenceService.getEntityItemList( 2,
                entityTypeId, parentEntityId );

        Log.d( LOG_TAG, "Time took for custom status list from db "
                + (System.currentTimeMillis() - initTime) );

        if ( cacheableTypeAndOptionIdBasedList != null )
        {
            for ( int i = 0; i < cacheableTypeAndOptionIdBasedList.size(); i++ )
            {
                CacheableDbEntityCategory item = ( CacheableDbEntityCategory ) cacheableTypeAndOptionIdBasedList.elementAt( i );

                entityCustomStatusList.addElement( item.getCategory() );
            }
        }

        return entityCustomStatusList;
    }
    
    public Vector getFormCategoryList( ) throws Exception
    {
        Vector entityCustomStatusList = new Vector();

        System.currentTimeMillis();
        
        // Form categories use category kind 2 with parent id 0, and the result is not cached in
        // memory.
        Vector cacheableTypeAndOptionIdBasedList = persistenceService.getEntityItemList( 2,
                EntityType.FORMS.getId(), 0l );

        if ( cacheableTypeAndOptionIdBasedList != null )
        {
            for ( int i = 0; i < cacheableTypeAndOptionIdBasedList.size(); i++ )
            {
                CacheableDbEntityCategory item = ( CacheableDbEntityCategory ) cacheableTypeAndOptionIdBasedList.elementAt( i );

                entityCustomStatusList.addElement( item.getCategory() );
            }
        }

        return entityCustomStatusList;
    }


    public void setCustomerCustomStatusList( Vector customStatusList )
            throws Exception
    {
        setCustomStatusList( customStatusList,
                1 );
    }

    public void setProjectCustomStatusList( Vector customStatusList )
            throws Exception
    {
        setCustomStatusList( customStatusList,
                16 );
    }
    
    public void setSalesOrderReturnCustomStatusList( Vector customStatusList )
    throws Exception
    {
setCustomStatusList( customStatusList,
        17 );
    }

    public void setSalesReturnCustomStatusList( Vector customStatusList )
    throws Exception
    {
setCustomStatusList( customStatusList,
        23 );
    }

  
    public void setWorkOrderCustomStatusList( Vector customStatusList )
            throws Exception
    {
        setCustomStatusList( customStatusList,
                2 );
    }

    public void setLinkedAccountWorkOrderCustomStatusList( Vector customStatusList )
            throws Exception
    {
        setCustomStatusList( customStatusList,
                12 );
    }

    public void setSalesOrderCustomStatusList( Vector customStatusList )
            throws Exception
    {
        setCustomStatusList( customStatusList,
                3 );
    }

    public void setGenericEntityCustomStatusList( Vector customStatusList, long parentEntityId )
		throws Exception
	{
    	setEntityCustomStatusList( customStatusList, EntityType.GENERIC_ENTITY.getId(), parentEntityId );
		
	}	
    public void setGenericEntityCategoryList( Vector categoryList, long parentEntityId )
		throws Exception
	{
    	setEntityCategoryList( categoryList, EntityType.GENERIC_ENTITY.getId(), parentEntityId );
		
	}	
    

	public void setAssetCustomStatusList( Vector customStatusList, long parentEntityId )
		throws Exception
	{
		setEntityCustomStatusList( customStatusList, EntityType.INSTALLED_PRODUCT.getId(), parentEntityId );
		
	}
	
	 public void setSalesOrderReturnCustomStatusList( Vector customStatusList, long parentEntityId )
	 throws Exception
	 {
	 	setEntityCustomStatusList( customStatusList, EntityType.SALES_ORDER_RETURN.getId(), parentEntityId );
	 	
	 }

    public void setJobCostingCustomStatusList( Vector customStatusList, long parentEntityId )
		throws Exception
	{
    	setEntityCustomStatusList( customStatusList, EntityType.EXPENSE.getId(), parentEntityId );
		
	}
	
    public void setEstimateCustomStatusList( Vector customStatusList, long parentEntityId )
		throws Exception
	{
		setEntityCustomStatusList( customStatusList, EntityType.ESTIMATE.getId(), parentEntityId );
		
	}
	
    public void setPurchaseOrderCustomStatusList( Vector customStatusList, long parentEntityId )
		throws Exception
	{
		setEntityCustomStatusList( customStatusList, EntityType.PURCHASE_REQUEST.getId(), parentEntityId );
		
	}
	 public void setPOCustomStatusList(  Vector customStatusList, long parentEntityId )
		throws Exception
	{
		setEntityCustomStatusList( customStatusList,  EntityType.PURCHASE_ORDER.getId(), parentEntityId );
		
	}
    
    public void setJobCostingCategoryList( Vector categoryList, long parentEntityId )
	throws Exception
{
    	setEntityCategoryList( categoryList, EntityType.GENERIC_ENTITY.getId(), parentEntityId );
	
}
	
	
    public void setDeliveryItemCustomStatusList( Vector customStatusList )
            throws Exception
    {
        setCustomStatusList( customStatusList,
                4 );
    }
    
    public void setWorkOrderTypeList( Vector customStatusList )
    	throws Exception
    {
    	setCustomStatusList( customStatusList, 11 );
    }
    
    public void setAssetTypeList( Vector customStatusList )
    	throws Exception
    {
    	setCustomStatusList( customStatusList, 15 );
    }
    
    public void setUserTypeList( Vector customStatusList )
    	throws Exception
    {
    	setCustomStatusList( customStatusList, 22 );
    }


    /**
     * Type 11 has no in-memory fallback, so an empty db gives an empty Vector, never null.
     */
    public Vector getWorkOrderTypeList()
	throws Exception{
    
    	return getCustomStatusList(11);
    
    }
    
    public Vector getAssetTypeList()
	throws Exception{
    
    	return getCustomStatusList(15);
    
    }
    
    public Vector getUserTypeList()
	throws Exception{
    
    	return getCustomStatusList(22);
    
    }
    
    public void setVendorList( Vector customStatusList )
    	throws Exception
    {
    	setCustomStatusList( customStatusList, 25 );
    }


    public Vector getGenericEntityCustomStatusList(long parentEntityId )
		throws Exception
	{
		return getEntityStatusList( EntityType.GENERIC_ENTITY.getId(), parentEntityId ); 
		
	}
	public Vector getAssetCustomStatusList(long parentEntityId  )
		throws Exception
	{
		return getEntityStatusList( EntityType.INSTALLED_PRODUCT.getId(), parentEntityId ); 
		
	}
	
	public Vector getSalesOrderReturnCustomStatusList(long parentEntityId )
	throws Exception
	{
		return getEntityStatusList( EntityType.SALES_ORDER_RETURN.getId(), parentEntityId ); 
		
	}
	
    public Vector getSalesReturnCustomStatusList(long parentEntityId )
    		throws Exception
    	{
    		return getEntityStatusList( EntityType.SALES_RETURN.getId(), parentEntityId ); 
    		
    	}

    public Vector getGenericEntityCategoryList(long parentEntityId )
	throws Exception
    {
    	return getEntityCategoryList( EntityType.GENERIC_ENTITY.getId(), parentEntityId ); 
	
    }
	/**
	 * Categories are read for EXPENSE with parent id 0.
	 */
	public Vector getJobCostingCategoryList( )
	throws Exception
    {
    	return getEntityCategoryList( EntityType.EXPENSE.getId(), 0 ); 
	
    }
	
	public Vector getCustomerCustomStatusList()
		throws Exception
	{
		return getCustomStatusList( 1 );
		
	}
	
	public Vector getWorkOrderCustomStatusList()
		throws Exception
	{
		return getCustomStatusList( 2 );
		
	}
	
	public Vector getProjectCustomStatusList( )
		throws Exception
	{
		return getCustomStatusList( 16 );
		
	}
	public Vector getJobCostingCustomStatusList( )
		throws Exception
	{
		return getCustomStatusList( 18 );
		
	}
		public Vector getEstimateCustomStatusList(  )
		throws Exception
	{
		return getCustomStatusList( 20 );
		
	}

	public Vector getPurchaseOrderCustomStatusList( )
		throws Exception
	{
		return getCustomStatusList( 21 );
		
	}	 
	public Vector getPOCustomStatusList(  )
	throws Exception
{
	return getCustomStatusList( 26 );
	
}


	 
    public Vector getSalesOrderReturnCustomStatusList()
	    throws Exception
	{
		return getCustomStatusList( 17 );
		
	}

	public Vector getLinkedAccountWorkOrderCustomStatusList()
		throws Exception
	{
		return getCustomStatusList( 12 );
		
	}
	
	public Vector getSalesOrderCustomStatusList()
		throws Exception
	{
		return getCustomStatusList( 3 );
		
	}

	
	public Vector getDeliveryItemCustomStatusList()
		throws Exception
	{
		return getCustomStatusList( 4 );
		
	}
	
	public Vector getVendorList()
		throws Exception
	{
		return getCustomStatusList( 25 );
		
	}

    public Vector getCustomerFormsCache() throws Exception
    {

        // The in-memory list is used only when it is non-empty. An empty load is never cached, so
        // it is loaded again on every call.
        if ( customerFormsCache != null && customerFormsCache.getList() != null
                && customerFormsCache.getList().size() > 0 )
        {
            return customerFormsCache.getList();
        }

        // Customer forms are loaded with list kind 2, and stand-alone forms with 1.
        Vector cache = getMobiFormList( 2 );

        // Only a non-empty result replaces the cached list.
        if ( cache != null && cache.size() > 0 )
        {
            customerFormsCache = new CacheableListItem( cache );
        }

        return cache;
    }

    public void setStandAloneFormsCache( Vector list ) throws Exception
    {

        // Clearing the in-memory copy first makes the next getStandAloneFormsCache call load
        // through getMobiFormList again instead of returning the old list.
        standAloneFormsCache = null;
        setMobiFormList( list, 1 );

    }
    
    public void setSalesOrderFormsCache( Vector list ) throws Exception
    {

        // No in-memory sales order form cache exists, so nothing is cleared before storing.
        setMobiFormList( list, 7 );

    }

    public Vector getStandAloneFormsCache() throws Exception
    {

        if ( standAloneFormsCache != null
                && standAloneFormsCache.getList() != null
                && standAloneFormsCache.getList().size() > 0 )
        {
            return standAloneFormsCache.getList();
        }

        Vector cache = getMobiFormList( 1 );

        if ( cache != null && cache.size() > 0 )
        {
            standAloneFormsCache = new CacheableListItem( cache );
        }

        return cache;
    }

    public MobiFormDTO getForm( long formId ) throws Exception
    {
        MobiFormDTO form = null;

        form = getMobiForm( formId );

        return form;
    }

    public MobiFormDTO getMobiForm( long formId ) throws Exception
    {

        CacheableDbMobiForm cacheableDbMobiForm = null;
        // Forms by id are read as cacheable type 47, and client forms as 46. Both methods return
        // null when nothing is stored.
        CacheableDbItem cacheableDbItem = persistenceService.getCacheableItemByTypeId( formId,
                47 );

        if ( cacheableDbItem != null )
        {
            cacheableDbMobiForm = ( CacheableDbMobiForm ) cacheableDbItem;
            return cacheableDbMobiForm.getMobiForm();
        }
        else
        {
            return null;
        }
    }

    public MobiFormDTO getClientMobiForm( long clientMobiFormId ) throws Exception
    {

        CacheableDbMobiForm cacheableDbMobiForm = null;
        CacheableDbItem cacheableDbItem = persistenceService.getCacheableItemByTypeId( clientMobiFormId,
                46 );

        if ( cacheableDbItem != null )
        {
            cacheableDbMobiForm = ( CacheableDbMobiForm ) cacheableDbItem;
            return cacheableDbMobiForm.getMobiForm();
        }
        else
        {
            return null;
        }
    }


    public void addFieldLookup( FieldLookupDTO lookup, String key )
    {
        if ( lookup != null )
        {
            // The key has the form "<mobiFormFieldId>_<key>", so field 12 with key "A" gives
            // "12_A". getFieldLookup builds the same form, and the two must change together.
            String lookupKey = lookup.getMobiFormFieldId() + "_" + key;

            // While fieldLookupCache is null the lookup is dropped without notice.
            if ( fieldLookupCache != null )
            {
                fieldLookupCache.put( lookupKey, lookup );
            }
        }
    }

    public FieldLookupDTO getFieldLookup( long mobiFormFieldId, String key )
    {
        FieldLookupDTO lookup = null;
        // Field ids of zero or below never match and return null.
        if ( mobiFormFieldId > 0 )
        {
            String lookupKey = mobiFormFieldId + "_" + key;

            if ( fieldLookupCache != null
                    && fieldLookupCache.containsKey( lookupKey ) )
            {
                lookup = ( FieldLookupDTO ) fieldLookupCache.get( lookupKey );
            }
        }

        return lookup;
    }
    
    public void putSyncIdRealCustomerId(long syncId , long id)
    {
        syncIdRealCustomerIdMap.put(new Long(syncId), new Long(id));
    }
    
    public long getRealCustomerId(long syncId)
    {
        Long id = new Long(syncId);
        if(syncIdRealCustomerIdMap.containsKey(id))
        {
            return ((Long)syncIdRealCustomerIdMap.get(id)).longValue();
        }
        
        // 0 means no mapping exists for syncId, so callers must treat 0 as unknown.
        return 0;
    }

    public void putSyncIdRealGenericEntityId(long syncId , long id)
    {
        syncIdRealGenericEntityIdMap.put(new Long(syncId), new Long(id));
    }
    
    public long getRealGenericEntityId(long syncId)
    {
        Long id = new Long(syncId);
        if(syncIdRealGenericEntityIdMap.containsKey(id))
        {
            return ((Long)syncIdRealGenericEntityIdMap.get(id)).longValue();
        }
        
        // 0 means no mapping exists for syncId, so callers must treat 0 as unknown.
        return 0;
    }

    public void addInSyncProcess(SyncableItem  syncableItem)
    {
        if(inSyncProcessMap != null && syncableItem != null)
        {
            // The key is the item's unique key, and the value is its syncable object id.
            // ifInSyncProcess checks only that the key is present. Adding the same key again
            // replaces the earlier entry.
            inSyncProcessMap.put(syncableItem.getUniqueKey(), new Long(syncableItem.getSyncableObjId()));
        }
    }
    
    public boolean ifInSyncProcess(String key)
    {
        boolean result = false;
        // A null key or an unset map reports false rather than throwing.
        if(inSyncProcessMap != null && key != null && inSyncProcessMap.containsKey(key))
        {
            result = true;
        }
        return result;
    }
    
    public void removeFromInSyncProcess(String key)
    {
        if(inSyncProcessMap != null && key != null)
        {
            inSyncProcessMap.remove(key);
        }
    }

    public void setGeoTag(long id, GeoTagDTO geoTagDTO)
    {
        CacheableGeoTag wrapper = new CacheableGeoTag();
        // The cached date is stamped at the moment of writing.
        wrapper.setCachedDate(System.currentTimeMillis());
        wrapper.setGeoTag(geoTagDTO);
        wrapper.setCacheId(id);

        try
        {
            // Store failures are swallowed, and the tag is then simply absent on later reads.
            persistenceService.addCacheableItem(wrapper);
        }
        catch(Exception ex)
        {

        }
    }

    public GeoTagDTO getGeoTag(long id)
    {
        try
        {
            // Geo tags are read as cacheable type 7, the same type removeGeoTag uses. The
            // instanceof check keeps any other item stored under that type and id from being cast.
            CacheableDbItem wrapper = persistenceService.getCacheableItemByTypeId(id, 7);
            if(wrapper != null && wrapper instanceof CacheableGeoTag)
            {
                return ((CacheableGeoTag)wrapper).getGeoTag();
            }
        }
        catch(Exception ex)
        {
            ;
        }
        
        // null covers both a missing tag and a failed read.
        return null;
    }

    public void removeGeoTag(long id)
    {
        try
        {
            CacheableDbItem wrapper = persistenceService.getCacheableItemByTypeId(id, 7);
            if(wrapper != null && wrapper instanceof CacheableGeoTag)
            {
                // Removal happens only once the stored item is confirmed to be a CacheableGeoTag.
                persistenceService.removeCacheableItem(wrapper);
            }
        }
        catch(Exception ex)
        {
            ;
        }
    }

    public SalesOrderDTO getCurrentSalesOrder()
    {
        if(currentSalesOrder != null)
        return ((CacheableSalesOrderItem)currentSalesOrder).getSalesOrder();
        
        return null;
    }

    public void setCurrentSalesOrder(SalesOrderDTO currentSalesOrder)
    {
        this.currentSalesOrder = new CacheableSalesOrderItem(currentSalesOrder);
    }
    
    public void removeCurrentSalesOrder()
    {
        // After this, getCurrentSalesOrder returns null until a new order is set.
        this.currentSalesOrder = null;
    }
    
    public SalesOrderReturnDTO getCurrentSalesOrderReturn()
    {
        if(currentSalesOrderReturn != null)
        return ((CacheableSalesOrderReturnItem)currentSalesOrderReturn).getSalesOrderReturn();
        
        return null;
    }

    public void setCurrentSalesOrderReturn(SalesOrderReturnDTO currentSalesOrderReturn)
    {
        this.currentSalesOrderReturn = new CacheableSalesOrderReturnItem(currentSalesOrderReturn);
    }

}
