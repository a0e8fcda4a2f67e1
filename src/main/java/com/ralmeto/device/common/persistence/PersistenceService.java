/*
 * Declares the device's local store, grouped by kind of data. The groups are items queued for
 * sync, cached items and locations, device and read events, push registration, generic entities
 * and their item lists, and key-value settings. There are also lists for each domain, such as
 * activities, filled forms, work orders, stores, planograms, products, tracking records, projects,
 * pricing and estimates. Most members declare throws Exception, so callers must catch or pass on
 * failures. The key-value, device-event and push-registration members declare none. Lists are raw
 * Vectors, so the compiler does not check their element types.
 */
package com.ralmeto.device.common.persistence;

import com.ralmeto.device.common.cache.db.CacheableDbActivity;
import com.ralmeto.device.common.cache.db.CacheableDbAssetTracking;
import com.ralmeto.device.common.cache.db.CacheableDbCheckListItem;
import com.ralmeto.device.common.cache.db.CacheableDbCrew;
import com.ralmeto.device.common.cache.db.CacheableDbEntity;
import com.ralmeto.device.common.cache.db.CacheableDbEstimate;
import com.ralmeto.device.common.cache.db.CacheableDbFilledForm;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntity;
import com.ralmeto.device.common.cache.db.CacheableDbItem;
import com.ralmeto.device.common.cache.db.CacheableDbJobCosting;
import com.ralmeto.device.common.cache.db.CacheableDbPlanogram;
import com.ralmeto.device.common.cache.db.CacheableDbPriceList;
import com.ralmeto.device.common.cache.db.CacheableDbProduct;
import com.ralmeto.device.common.cache.db.CacheableDbProject;
import com.ralmeto.device.common.cache.db.CacheableDbStore;
import com.ralmeto.device.common.cache.db.CacheableDbTimeTracking;
import com.ralmeto.device.common.cache.db.CacheableDbWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableEntityReadEvent;
import com.ralmeto.device.common.dto.DeviceEventDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.sync.SyncableItem;

import java.util.Vector;

public abstract interface PersistenceService
{
	public void addSyncableItem(SyncableItem item) throws Exception;
	public void updateSyncableItem(SyncableItem item) throws Exception;
	public void removeSyncableItem(SyncableItem item) throws Exception;
	public void removeAllSyncableItems() throws Exception;
	/**
	 * Looks up by the item's own id, unlike getSyncableItemByTypeId, which takes a domain id plus
	 * a type code.
	 */
	public SyncableItem getSyncableItemById(long id) throws Exception;
	/**
	 * Use this to get syncable item by typeId like workOrderId.
	 */
	public SyncableItem getSyncableItemByTypeId(long typeId,int type) throws Exception;
	public Vector getSyncableItemList() throws Exception;
	/**
	 * Paged form of the list, taking a limit and an offset instead of returning everything.
	 */
	public Vector getSyncableItemList(int limit,int offset) throws Exception;

	
	//store cache methods
	public void addCacheableItem(CacheableDbItem item) throws Exception;
	/**
	 * The batch add takes one cacheType int for the whole Vector rather than a type per element.
	 */
	public void updateCacheableItem(CacheableDbItem item) throws Exception;
	public void addCacheableItemListToDB(Vector itemList,int cacheType) throws Exception;
	/**
	 * There are two separate location stores, plain and network, each with a single and a batch
	 * add, read back by getLocationList and getNetworkLocationList with a limit.
	 */
	public void addLocationToDB(MobiLocation location) throws Exception;
	public void addLocationListToDB(Vector locationList) throws Exception;
	public void addNetworkLocationToDB(MobiLocation location) throws Exception;
	public void addNetworkLocationListToDB(Vector locationList) throws Exception;
	public void removeCacheableItem(CacheableDbItem item) throws Exception;
	public void removeAllCacheableItems() throws Exception;
	/**
	 * removeAllList takes a cache key, and together with the two clear methods below it declares
	 * no checked exception.
	 */
	public void removeAllList(String cacheKey);
	public void clearCachedPersistence();
	public void clearPersistence();
	public Vector getCacheableItemListByType(int cacheType) throws Exception;
	/**
	 * Unlike the list method beside it, the count by type declares no exception.
	 */
	public int getCacheableItemListCountByType(int cacheType);
	public void removeCacheableItemListByType(int cacheType) throws Exception;
	/**
	 * Both remove-by-list methods take a Vector of ids or keys and one type shared by all of them.
	 */
	public void removeCacheaableItemListByIdAndType(Vector cacheIdList,int type) throws Exception;
	public void removeCacheaableItemListByKeyAndType(Vector cacheKeyList,int type) throws Exception;
	/**
	 * The same key and type return either a Vector or a single CacheableDbItem, depending on the
	 * method called.
	 */
	public Vector getCacheableItemListByCacheKeyAndType(String cacheKey, int type) throws Exception;
	public CacheableDbItem getCacheableItemByCacheKeyAndType(String cacheKey, int type) throws Exception;
	/**
	 * Takes a Vector of types, so one id can be matched against several item kinds.
	 */
	public CacheableDbItem getCacheableItemByCacheId(long id, Vector types)throws Exception; 
	public CacheableDbItem getCacheableItemById(long id)throws Exception; 
	public CacheableDbItem getCacheableItemByTypeId(long typeId, int itemType) throws Exception;
	public Vector getLocationList(int limit) throws Exception;
	public Vector getNetworkLocationList(int limit) throws Exception;
	/**
	 * Counts plain locations only; no count is declared for network locations.
	 */
	public int getLocationCount() throws Exception;
	public Vector getCacheableItemList() throws Exception;
	
	/**
	 * None of the four device-event members declare exceptions; removeLastDeviceEvent takes an
	 * event type code.
	 */
	public void addDeviceEvent(DeviceEventDTO event);
	public Vector getDeviceEvents();
	public void removeLastDeviceEvent(int eventType);
	public void removeAllEvents();
	
	/**
	 * Push registration with GCM: register, re-register, check status and read the registration
	 * string, all without declared exceptions.
	 */
	public void registerGcm();
	public void reRegisterGcm();
	public boolean isRegisteredWithGcm();
	public String getGcmRegistration();

	/**
	 * Entity read events are added one at a time but read and removed only as a whole.
	 */
	public void addEntityReadEvent(CacheableEntityReadEvent event)throws Exception;
	public void removeAllEntityReadEvents()throws Exception;
	public Vector getEntityReadEvents()throws Exception;
	
	/**
	 * Entities are keyed by id plus EntityType, and lists are read, saved and removed per
	 * EntityType.
	 */
	public CacheableDbEntity getEntity(long entityId,EntityType entityType)throws Exception;
	public Vector getEntityList(EntityType entityType) throws Exception;
	public void removeEntityList(EntityType entityType)throws Exception;
	public void removeEntity(long entityId,EntityType entityType)throws Exception;
	public void setEntity(CacheableDbEntity dbEntity,EntityType entityType)throws Exception;
	public void saveEntityList(Vector dbEntityList,EntityType entityType)throws Exception;

	/**
	 * Entity item lists are keyed by three values (item type, entity type and entity id); here the
	 * entity type is an int, not an EntityType.
	 */
	public void addEntityItemList(Vector dbEntityItemList,int itemType,int entityType,long entityId)throws Exception;
	public void removeAllEntityItemList()throws Exception;
	public void removeEntityItemList( int itemType,int entityType, long entityId)throws Exception;
	public Vector getEntityItemList(int itemType,int entityType, long entityId)throws Exception;
	/**
	 * Settings are stored as string key-value pairs; the two-argument getter takes a default
	 * value, and neither getter declares exceptions.
	 */
	public String getPersistedValue(String key,String defaultValue);
	public String getPersistedValue(String key);
	public void persistData(String key,String value);

	//Time tracking
	public void addActivity(CacheableDbActivity entity)throws Exception;
	public void updateActivity(CacheableDbActivity entity)throws Exception;
	public void removeAllActivity()throws Exception;
	/**
	 * Removal by date takes only a start date. The by-date getters take a start and an end date.
	 */
	public void removeAllActivityByDate(long startDate)throws Exception;
	/**
	 * Activities can be removed by id, by object, all at once or by start date, and read all at
	 * once, by date range or by id.
	 */
	public void removeActivityByID(long id)throws Exception;
	public void removeActivity(CacheableDbActivity tracking) throws Exception;
	public Vector getActivityList()throws Exception;
	public Vector getActivityListByDate(long startDate, long endDate) throws Exception;
	public void addActivityList(Vector entity) throws Exception;
	public CacheableDbActivity getActivityByID(long id)throws Exception;

	/**
	 * getAllFilledFormListCount takes no filter, while getFilledFormListCount counts for one form
	 * id only.
	 */
	public int getAllFilledFormListCount()throws Exception;
	/**
	 * The search matches on form id, form holder type and ref id, the same three values that
	 * getFilledFormByID needs alongside the filled form id.
	 */
	public Vector searchFilledFormList(long formId, int formHolderType, long refId)throws Exception;
	public void addFilledForm(CacheableDbFilledForm filledForm)throws Exception;
	public void updateFilledForm(CacheableDbFilledForm filledForm)throws Exception;
	/**
	 * Needs filled form id, form id, form holder type and ref id to find one filled form.
	 */
	public CacheableDbFilledForm getFilledFormByID(long filledFormId, long formId, int formHolderType, long refId)throws Exception;
	public Vector getFilledFormList() throws Exception;
	public int getFilledFormListCount(long formId) throws Exception;
	public void addFilledFormList(Vector entity) throws Exception;
	public void removeFilledForm(CacheableDbFilledForm filledForm)throws Exception;
	/**
	 * Removes a given Vector of filled forms, unlike removeAllFilledFormList, which takes no
	 * argument.
	 */
	public void removeFilledFormList(Vector filledForms)throws Exception;
	public void removeAllFilledFormList()throws Exception;
	/**
	 * Removes by form id and form holder type together.
	 */
	public void removeFilledFormByFormId(long formId, int formHolderType)throws Exception;

	public void addWorkOrder(CacheableDbWorkOrder entity)throws Exception;
	public void updateWorkOrder(CacheableDbWorkOrder entity)throws Exception;
	public void removeAllWorkOrders()throws Exception;
	public void removeWorkOrderByID(long id)throws Exception;
	public void removeWorkOrder(CacheableDbWorkOrder entity) throws Exception;
	public Vector getWorkOrderList()throws Exception;
	public Vector getWorkOrderListAssigned()throws Exception;
	/**
	 * As with activities, the date read takes a start and an end, while removeAllWorkOrdersByDate
	 * takes only a start date.
	 */
	public Vector getWorkOrderListByDate(long startDate, long endDate) throws Exception;
	public void removeAllWorkOrdersByDate(long startDate) throws Exception;
	public int getWorkOrderCount() throws Exception;
	public CacheableDbWorkOrder getWorkOrderByID(long id)throws Exception;

	//Store List
	public Vector getStoreList()throws Exception;
	/**
	 * Stores are read one at a time by id or as a whole list; removal takes a Vector of store ids.
	 */
	public CacheableDbStore getStore(long storeId)throws Exception;
	public void saveStoreList(Vector stores)throws Exception;
	public void removeStoreList(Vector storeIds)throws Exception;
	
	//Store Audit List
	public Vector getStoreAuditList(long storeId)throws Exception;
	public void saveStoreAuditList(Vector storeAudits)throws Exception;
	/**
	 * removeStoreAuditList is overloaded, taking either a single store id or a Vector of audit
	 * item ids.
	 */
	public void removeStoreAuditList(long storeId)throws Exception;
	public void removeStoreAuditList(Vector itemIds)throws Exception;

	//Store Planogram Audit List
	public Vector getStorePlanogramList(long storeId)throws Exception;
	/**
	 * Planogram audits are read per store and planogram pair, while the store's planogram list is
	 * read and deleted per store id.
	 */
	public Vector getStorePlanogramAuditList(long storeId, long planogramId)throws Exception;
	public void saveStorePlanogramList(Vector planogramList)throws Exception;
	public void deleteStorePlanogramList(long storeId)throws Exception;
	
	//Planogram Audit List
	public void savePlanogramAuditList(Vector planogramsAudit)throws Exception;
	/**
	 * Planogram lists and planogram audit lists are saved as Vectors and removed by a Vector of
	 * item ids.
	 */
	public void savePlanogramList(Vector planograms)throws Exception;
	public void removePlanogramAuditList(Vector itemIds)throws Exception;
	public void removePlanogramList(Vector itemIds)throws Exception;

	//Check List Items
	public Vector getCheckListItemList()throws Exception;
	/**
	 * Check list items are saved as a whole list but can be read, set or removed one at a time by
	 * id.
	 */
	public void saveCheckListItemList(Vector checkListItemList)throws Exception;
	public void removeCheckListItemList()throws Exception;
	public void removeCheckListItem(long id) throws Exception;
	public CacheableDbCheckListItem getCheckListItem(long id) throws Exception;
	public void setCheckListItem(CacheableDbCheckListItem item) throws Exception;
	
	//Document manager
	public Vector getDocumentFolderList()throws Exception;
	public void addDocumentFolderList(Vector entity) throws Exception;
	public void removeDocumentFolderList()throws Exception;

	
	public Vector getProductList()throws Exception;
	/**
	 * There are two parallel product stores, general and store products, each with single and
	 * batch add, update, removal, lookup by id and search by ProductSearchDTO. This count takes a
	 * storeProducts flag.
	 */
	public int getProductCount(boolean storeProducts)throws Exception;
	public void addProduct(CacheableDbProduct product)throws Exception;
	public void addProductList(Vector products)throws Exception;
	public void removeAllProduct()throws Exception;
	public void removeProductByID(long productId)throws Exception;
	public void removeProduct(CacheableDbProduct product)throws Exception;
	public CacheableDbProduct getProductByID(long productId)throws Exception;
	public void updateProduct(CacheableDbProduct product)throws Exception;
	public Vector searchProductList(ProductSearchDTO search)throws Exception;
	public void addStoreProduct(CacheableDbProduct product)throws Exception;
	public void addStoreProductList(Vector products)throws Exception;
	public void removeAllStoreProduct()throws Exception;
	public void removeStoreProductByID(long productId)throws Exception;
	public void removeStoreProduct(CacheableDbProduct product)throws Exception;
	public CacheableDbProduct getStoreProductByID(long productId)throws Exception;
	public void updateStoreProduct(CacheableDbProduct product)throws Exception;
	public Vector searchStoreProductList(ProductSearchDTO search)throws Exception;
	public Vector getStoreProductList()throws Exception;
	
	//Time Tracking
	public CacheableDbTimeTracking getTimeTracking(long timeTrackingId)throws Exception;
	public Vector getTimeTrackingList()throws Exception;
	public Vector getTimeTrackingListForDateRange(long startDate, long endDate)throws Exception;
	public void setTimeTracking(CacheableDbTimeTracking timeTracking)throws Exception;
	/**
	 * Time tracking records can be matched by entity id, entity type and a start/end time window;
	 * the entity type is a long here.
	 */
	public Vector getTimeTrackingListByEntityAndTimeRange(long entityId, long entityType, long startTime, long endTime)throws Exception;
	public void removeTimeTracking(long timeTrackingId)throws Exception;
	public void removeTimeTrackingList(Vector timeTrackingList)throws Exception;
	/**
	 * The window-based removal returns a Vector, unlike the other remove methods in this group.
	 */
	public Vector removeTimeTrackingListByEntityAndTimeRange(long entityId, long entityType, long startTime, long endTime)throws Exception;
	/**
	 * Takes no arguments, unlike the other remove methods in this group.
	 */
	public void removeTimeTrackingListLocal()throws Exception;
	public void saveTimeTrackingList(Vector timeTrackingList)throws Exception;
	
	//Asset Tracking
	public CacheableDbAssetTracking getAssetTracking(long assetTrackingId)throws Exception;
	public Vector getAssetTrackingList()throws Exception;
	public Vector getAssetTrackingListForDateRange(long startDate, long endDate)throws Exception;
	public void setAssetTracking(CacheableDbAssetTracking assetTracking)throws Exception;
	public Vector getAssetTrackingListByEntityAndTimeRange(long entityId, long entityType, long startTime, long endTime)throws Exception;
	public void removeAssetTracking(long assetTrackingId)throws Exception;
	public void removeAssetTrackingList(Vector assetTrackingList)throws Exception;
	public Vector removeAssetTrackingListByEntityAndTimeRange(long entityId, long entityType, long startTime, long endTime)throws Exception;
	public void removeAssetTrackingListLocal()throws Exception;
	public void saveAssetTrackingList(Vector assetTrackingList)throws Exception;

	//Planogram
	public CacheableDbPlanogram getPlanogram(long planogramId)throws Exception;
	public void setPlanogram(CacheableDbPlanogram planogram)throws Exception;
	
	//Project
	public Vector getProjectList()throws Exception;
	public void saveProjectList(Vector plans)throws Exception;
	public void removeProjectList()throws Exception;
	public void removeProject(long projectId)throws Exception;
	public void setProject(CacheableDbProject project)throws Exception;
	public CacheableDbProject getProject(long projectId)throws Exception;

	//Price List
	public CacheableDbPriceList getPriceList(long priceListId)throws Exception;
	public Vector getPriceListList()throws Exception;
	public void savePriceListList(Vector priceLists)throws Exception;
	public void removePriceListList()throws Exception;
	public void removePriceList(long priceListId)throws Exception;
	public void setPriceList(CacheableDbPriceList priceList)throws Exception;
	//Job Cost
	public CacheableDbJobCosting getJobCosting(long jobCostingId)throws Exception;
	public Vector getJobCostingList()throws Exception;
	public void saveJobCostingList(Vector jobCostings)throws Exception;
	public void removeJobCostingList()throws Exception;
	public void removeJobCosting(long jobCostingId)throws Exception;
	public void setJobCosting(CacheableDbJobCosting jobCosting)throws Exception;
	//Sales Tax
	public Vector getSalesTaxList()throws Exception;
	public void saveSalesTaxList(Vector salesTaxList)throws Exception;
	public void removeSalesTaxList()throws Exception;
	//Client Markup
	public Vector getClientMarkupList()throws Exception;
	public void saveClientMarkupList(Vector clientMarkups)throws Exception;
	public void removeClientMarkupList()throws Exception;
	//Client Discount
	public Vector getClientDiscountList()throws Exception;
	public void saveClientDiscountList(Vector clientDiscounts)throws Exception;
	public void removeClientDiscountList()throws Exception;
	
	/**
	 * Estimates can be read one at a time by id, as all estimates or as pending ones; set takes
	 * one estimate and save takes a Vector.
	 */
	public CacheableDbEstimate getEstimate(long id)throws Exception;
	public void setEstimate(CacheableDbEstimate estimate)throws Exception;
	
	public Vector getPendingEstimateList()throws Exception;
	public Vector getEstimateList()throws Exception;
	public void saveEstimateList(Vector estimates)throws Exception;
	public void removeEstimate(long estimateId)throws Exception;
	public void removeEstimateList()throws Exception;
	
	//Estimate Template
	public Vector getEstimateTemplateList()throws Exception;
	public void saveEstimateTemplateList(Vector estimateTemplateList)throws Exception;
	
	//Generic Entity List
	public Vector getGenericEntityList(long type)throws Exception;
	public void saveGenericEntityList(long type,Vector genericEntity)throws Exception;
	public void removeGenericEntityList(long type)throws Exception;
	
	//Generic Entity Option List
	public Vector getGenericEntityOptionList()throws Exception;
	public void saveGenericEntityOptionList(Vector genericEntity)throws Exception;
	public void removeGenericEntityOptionList()throws Exception;
	
	//Crew
	public CacheableDbCrew getCrew(long crewId)throws Exception;
	public void setCrew(CacheableDbCrew crew)throws Exception;
	public void removeCrew(long crewId)throws Exception;
	
	//Generic Entity
	public CacheableDbGenericEntity getGenericEntity(long genericEntityId)throws Exception;
	public void setGenericEntity(CacheableDbGenericEntity genericEntity)throws Exception;
	
	//Job Role List
	public Vector getJobRoleList()throws Exception;
	public void saveJobRoleList(Vector entity)throws Exception;
	public void removeJobRoleList()throws Exception;
}
