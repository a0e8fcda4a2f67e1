package com.ralmeto.device.common.cache;

import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbAvailableWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableDbMobiRule;
import com.ralmeto.device.common.cache.db.CacheableDbWorkOrder;
import com.ralmeto.device.common.dto.MobiRuleDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.util.DateUtils;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Holds in-memory caches of lists and lookup maps and passes mobi rules and work orders through to
 * PersistenceService. Between stop() and start() most fields are null, so getters return null and
 * the list setters do nothing.
 */
public class MobiCacheService {
	private static final String LOG_TAG = MobiCacheService.class.getName();
	private static final long HOUR_MILLIS = 60 * 60 * 1000;
	private CacheableCurrentJob currentActivity; // in memory cached activity
													// attached to current job
													// being done
	private CacheableListItem alarmListCache = null;
	private CacheableListItem messageListCache = null;
	private CacheableListItem sentMessageListCache = null;
	private CacheableListItem workOrderListCache = null;
	private CacheableListItem customWorkOrderListCache = null;
	private CacheableListItem taskListListCache = null;
	private CacheableListItem activityListCache = null;
	private CacheableListItem productListCache = null;
	private CacheableItem currentSalesOrder = null;
	private CacheableItem currentSalesOrderReturn = null;
	private CacheableListItem customerFormsCache = null;
	private CacheableListItem workOrderFormsCache = null;
	private CacheableListItem standAloneFormsCache = null;
	private CacheableListItem mobiRules = null;
	private CacheableListItem genericEntityFormsCache = null;
	private CacheableListItem linkedAccountWorkOrderFormsCache = null;
	private Hashtable messageMapCache = null;
	private Hashtable workOrderMapCache = null;
	private Hashtable taskListMapCache = null;
	private Hashtable sentMessageMapCache = null;
    private Hashtable activityMapCache = null;
	private Hashtable filledFormMapCache = null;
	private Hashtable fieldLookupCache = null;
	private Hashtable mobiRulesInProgressCache = null;
	private CacheableListItem userListCache = null;
	private CacheableListItem groupListCache = null;
	private CacheableListItem taskCategoryListCache = null;
	private CacheableListItem customerStatusListCache = null;
	private CacheableListItem workOrderStatusListCache = null;
	private CacheableListItem linkedAccountWorkOrderStatusListCache = null;
	private CacheableListItem deliveryItemStatusListCache = null;
	private CacheableListItem workOrderTypeListCache = null;
	private CacheableListItem assetTypeListCache = null;
	private CacheableListItem customActivityTypeListCache = null;

	private CacheableItem clientSettings = null;
	private CacheableListItem assetTrackingTypeListCache = null;
	
	private CacheableItem taskSearchItem = null; 
	private CacheableItem workOrderSearchItem = null;  
	private Hashtable syncIdRealCustomerIdMap = null; //lookup between realCustomerId given syncId in a transaction
	private Hashtable inSyncProcessMap = null;
	private Hashtable syncIdRealGenericEntityIdMap = null;
	private CacheableListItem poiCategoryListCache = null;
	private CacheableListItem salesOrderStatusListCache = null;
	private CacheableListItem salesOrderTypeListCache = null;
	private CacheableListItem productCategoryListCache = null;
	private CacheableListItem assetCategoryListCache = null;
	private CacheableListItem productSupplierListCache = null;
	/**
	 * These two maps are built once with the object and only cleared in stop(), never set to null,
	 * so they exist even before start().
	 */
	private Map<Long,CacheableListItem> genericEntityStatusListMap = new HashMap<Long, CacheableListItem>();
	private Map<Long,CacheableListItem> genericEntityCategoryListMap = new HashMap<Long, CacheableListItem>();
	private long defaultWorkOrderListUpdateTime = 0;

	private PersistenceService persistenceService;

	/**
	 * The service keeps this reference for its lifetime; mobi rules and work orders are read from
	 * and written to it rather than kept only in memory.
	 */
	public MobiCacheService(PersistenceService persistenceService) {
		this.persistenceService = persistenceService;
	}

	/**
	 * Builds fresh empty caches and drops the current job, settings and search items. Calling it
	 * again throws away everything cached so far.
	 */
	public void start() {
		alarmListCache = new CacheableListItem();
		messageListCache = new CacheableListItem();
		sentMessageListCache = new CacheableListItem();
		workOrderListCache = new CacheableListItem();
		customWorkOrderListCache = new CacheableListItem();
		taskListListCache = new CacheableListItem();
		activityListCache = new CacheableListItem();
		productListCache = new CacheableListItem();
		workOrderFormsCache = new CacheableListItem();
		genericEntityFormsCache =  new CacheableListItem();
		linkedAccountWorkOrderFormsCache =  new CacheableListItem();
		customerFormsCache = new CacheableListItem();
		standAloneFormsCache = new CacheableListItem();
		mobiRules = new CacheableListItem();
		mobiRulesInProgressCache = new Hashtable();

		messageMapCache = new Hashtable();
		workOrderMapCache = new Hashtable();
		taskListMapCache = new Hashtable();
		sentMessageMapCache = new Hashtable();
		activityMapCache = new Hashtable();
		filledFormMapCache = new Hashtable();
		fieldLookupCache = new Hashtable();

		userListCache = new CacheableListItem();
		groupListCache = new CacheableListItem();
		taskCategoryListCache = new CacheableListItem();
		poiCategoryListCache = new CacheableListItem();
		customActivityTypeListCache = new CacheableListItem();
		assetTrackingTypeListCache = new CacheableListItem();
		salesOrderTypeListCache = new CacheableListItem();
		productCategoryListCache = new CacheableListItem();
		assetCategoryListCache = new CacheableListItem();
		productSupplierListCache = new CacheableListItem();
		
		syncIdRealGenericEntityIdMap = new Hashtable();
		syncIdRealCustomerIdMap = new Hashtable();
		inSyncProcessMap = new Hashtable();

		currentActivity = null;
		clientSettings = null;
		taskSearchItem = null;
		workOrderSearchItem = null;
		currentSalesOrder = null;
	}

	/**
	 * Drops cached data so it can be collected. Afterwards the setters that check for null ignore
	 * their input until start() runs again.
	 */
	public void stop() {
		alarmListCache = null;
		messageListCache = null;
		sentMessageListCache = null;
		workOrderListCache = null;
		customWorkOrderListCache = null;
		taskListListCache = null;
		activityListCache = null;
		productListCache = null;
		mobiRules = null;
		mobiRulesInProgressCache = null;

		messageMapCache = null;
		workOrderMapCache = null;
		taskListMapCache = null;
		filledFormMapCache = null;
		sentMessageMapCache = null;
		fieldLookupCache = null;

		customerFormsCache = null;
		workOrderFormsCache = null;
		genericEntityFormsCache = null;
		linkedAccountWorkOrderFormsCache = null;
		standAloneFormsCache = null;
		activityMapCache = null;

		userListCache = null;
		groupListCache = null;
		taskCategoryListCache = null;
		poiCategoryListCache = null;
		customActivityTypeListCache = null;
		assetTrackingTypeListCache = null;

		customerStatusListCache = null; 
		workOrderStatusListCache = null;
		linkedAccountWorkOrderStatusListCache = null;
		deliveryItemStatusListCache = null;
		salesOrderStatusListCache = null;
		salesOrderTypeListCache = null;
		syncIdRealCustomerIdMap = null;
		inSyncProcessMap = null;

		currentActivity = null;
		clientSettings = null;
		taskSearchItem = null;
		workOrderSearchItem = null;
		workOrderTypeListCache = null;
		assetTypeListCache = null;
		currentSalesOrder = null;
		
		productCategoryListCache = null;
		assetCategoryListCache = null;
		productSupplierListCache = null;
		this.genericEntityStatusListMap.clear();
		this.genericEntityCategoryListMap.clear();
	}

	/**
	 * The order matters: stop() first releases the old objects, then start() builds empty ones, so
	 * callers end up with a started, empty cache.
	 */
	public void clearCache() {
		stop();
		start();
	}

	public CacheableListItem getAlarmListCache() {
		return alarmListCache;
	}

	public CacheableListItem getMessageListCache() {
		return messageListCache;
	}

	public CacheableListItem getProductListCache() {
		return productListCache;
	}

	public void setProductListCache(CacheableListItem productListCache) {
		this.productListCache = productListCache;
	}

	public Hashtable getMessageMapCache() {
		return messageMapCache;
	}

	public Hashtable getWorkOrderMapCache() {
		return workOrderMapCache;
	}

	public CacheableListItem getUserListCache() {
		return userListCache;
	}

	public CacheableListItem getGroupListCache() {
		return groupListCache;
	}

	public CacheableListItem getTaskCategoryListCache() {
		return taskCategoryListCache;
	}

	/**
	 * Replaces the stored rules of type 23 with the given list. A null or empty list returns early
	 * and leaves both the stored rows and the in-memory list as they were.
	 */
	public void setMobiRules(Vector mobiRuleList) throws Exception {
		long start = System.currentTimeMillis();
		if (mobiRuleList != null && mobiRuleList.size() > 0) {
			MobiRuleDTO mobiRuleDTO = null;
			Vector dbCacheableList = new Vector();

			// Old rows go before new ones are added, so rules missing from the new list do not
			// survive.
			persistenceService
					.removeCacheableItemListByType(23);

			for (int i = 0; i < mobiRuleList.size(); i++) {
				mobiRuleDTO = (MobiRuleDTO) mobiRuleList.elementAt(i);
				if (mobiRuleDTO != null) {
					// Rules with an id of 0 or less are logged and not stored; null entries are
					// skipped without a log line.
					if (mobiRuleDTO.getId() > 0) {
						CacheableDbMobiRule dbCacheableItem = new CacheableDbMobiRule();
						dbCacheableItem.setMobiRule(mobiRuleDTO);
						dbCacheableItem.setCachedDate(System
								.currentTimeMillis());
						dbCacheableList.addElement(dbCacheableItem);
					} else
						Log.e("MobiCacheService", "error in add mobirule ");
				}
			}

			if (dbCacheableList.size() > 0) {
				start = System.currentTimeMillis();
				persistenceService.addCacheableItemListToDB(dbCacheableList,
						23);
				start = System.currentTimeMillis();
				// Dropping the in-memory list makes the next getMobiRules() reload from the store
				// it was just written to.
				mobiRules = null;
			}
		}
		start = System.currentTimeMillis();
	}

	/**
	 * Returns the in-memory Vector itself when it is not empty, so callers share it. Otherwise it
	 * rebuilds from the type 23 rows.
	 */
	public Vector getMobiRules() throws Exception {
		Vector cacheList = new Vector();
		if (mobiRules != null && mobiRules.getList() != null
				&& mobiRules.getList().size() > 0) {
			return mobiRules.getList();
		} else {
			Vector dbCacheableList = persistenceService
					.getCacheableItemListByType(23);

			if (dbCacheableList != null) {
				CacheableDbMobiRule dbCacheableItem;
				for (int i = 0; i < dbCacheableList.size(); i++) {
					dbCacheableItem = (CacheableDbMobiRule) dbCacheableList
							.elementAt(i);
					if (dbCacheableItem != null) {
						cacheList
								.addElement(dbCacheableItem.getMobiRule());
					}
				}
			}

			// An empty result is not cached, so every call after it reads from the store again.
			if (cacheList.size() > 0) {
				mobiRules = new CacheableListItem(cacheList);
			}
		}

		return cacheList;
	}

	public CacheableListItem getPoiCategoryListCache() {
		return poiCategoryListCache;
	}

	public CacheableListItem getProductCategoryListCache() {
		return productCategoryListCache;
	}

	public CacheableListItem getAssetCategoryListCache() {
		return assetCategoryListCache;
	}

	public CacheableListItem getProductSupplierListCache() {
		return productSupplierListCache;
	}

	public CacheableListItem getCustomerStatusListCache() {
		return customerStatusListCache;
	}

	
	public CacheableListItem getWorkOrderStatusListCache() {
		return workOrderStatusListCache;
	}

	public CacheableListItem getLinkedAccountWorkOrderStatusListCache() {
		return linkedAccountWorkOrderStatusListCache;
	}
	
	public CacheableListItem getDeliveryItemStatusListCache() {
		return deliveryItemStatusListCache;
	}

	public CacheableListItem getWorkOrderTypeListCache() {
		return workOrderTypeListCache;
	}
	
	public CacheableListItem getSalesOrderStatusListCache() {
		return salesOrderStatusListCache;
	}
	
	public CacheableListItem getSalesOrderTypeListCache() {
		return salesOrderTypeListCache;
	}
	
	/**
	 * The list is only kept when the cache object exists; the TTL is 8 * HOUR_MILLIS = 28,800,000
	 * ms.
	 */
	public void setUserListCache(Vector userList) {
		if (userListCache != null) {
			userListCache.setList(userList);
			userListCache.setTtl(8 * HOUR_MILLIS);
		}
	}

	public void setTaskCategoryListCache(Vector taskCategoryList) {
		if (taskCategoryListCache != null) {
			taskCategoryListCache.setList(taskCategoryList);
			taskCategoryListCache.setTtl(8 * HOUR_MILLIS); // 8 hours

		}
	}
	
	public void setPoiCategoryListCache(Vector poiCategoryList) {
		if (poiCategoryListCache != null) {
			poiCategoryListCache.setList(poiCategoryList);
			poiCategoryListCache.setTtl(8 * HOUR_MILLIS); // 8 hours

		}
	}
	
	/**
	 * These category and supplier lists use a 24 hour TTL, 86,400,000 ms, unlike the 8 hour status
	 * and type lists.
	 */
	public void setProductCategoryListCache(Vector categoryList) {
		if (productCategoryListCache != null) {
			productCategoryListCache.setList(categoryList);
			productCategoryListCache.setTtl(24 * HOUR_MILLIS); 
		}
	}
	
	public void setAssetCategoryListCache(Vector assetCategoryList) {
		if (assetCategoryListCache != null) {
			assetCategoryListCache.setList(assetCategoryList);
			assetCategoryListCache.setTtl(24 * HOUR_MILLIS); 
		}
	}
	
	public void setProductSupplierListCache(Vector supplierList) {
		if (productSupplierListCache != null) {
			productSupplierListCache.setList(supplierList);
			productSupplierListCache.setTtl(24 * HOUR_MILLIS); 
		}
	}
	
	public void setCustomerStatusListCache(Vector customerStatusList) {
		if (customerStatusListCache != null) {
			customerStatusListCache.setList(customerStatusList);
			customerStatusListCache.setTtl(8 * HOUR_MILLIS); // 8 hours
		}
	}

	public void setWorkOrderStatusListCache(Vector workOrderTypeList) {
		if (workOrderStatusListCache != null) {
			workOrderStatusListCache.setList(workOrderTypeList);
			workOrderStatusListCache.setTtl(8 * HOUR_MILLIS); // 8 hours
		}
	}
	
	public void setLinkedAccountWorkOrderStatusListCache(Vector linkedAccountWorkOrderTypeList) {
		if (linkedAccountWorkOrderStatusListCache != null) {
			linkedAccountWorkOrderStatusListCache.setList(linkedAccountWorkOrderTypeList);
			linkedAccountWorkOrderStatusListCache.setTtl(8 * HOUR_MILLIS); // 8 hours
		}
	}
	
	public void setDeliveryItemStatusListCache(Vector deliveryItemStatusList) {
		if (deliveryItemStatusListCache != null) {
			deliveryItemStatusListCache.setList(deliveryItemStatusList);
			deliveryItemStatusListCache.setTtl(8 * HOUR_MILLIS); // 8 hours
		}
	}
	
	public void setWorkOrderTypeListCache(Vector workOrderTypeList) {
		if (workOrderTypeListCache != null) {
			workOrderTypeListCache.setList(workOrderTypeList);
			workOrderTypeListCache.setTtl(8 * HOUR_MILLIS); // 8 hours
		}
	}
	
	public void setSalesOrderStatusListCache(Vector salesOrderStatusList) {
		if (salesOrderStatusListCache != null) {
			salesOrderStatusListCache.setList(salesOrderStatusList);
			salesOrderStatusListCache.setTtl(8 * HOUR_MILLIS); // 8 hours
		}
	}
	
	public void setSalesOrderTypeListCache(Vector salesOrderTypeList) {
		if (salesOrderTypeListCache != null) {
			salesOrderTypeListCache.setList(salesOrderTypeList);
			salesOrderTypeListCache.setTtl(8 * HOUR_MILLIS); // 8 hours
		}
	}
	
	public void setGroupListCache(Vector groupList) {
		if (groupListCache != null) {
			groupListCache.setList(groupList);
			groupListCache.setTtl(8 * HOUR_MILLIS); // 8 hours
		}
	}

	public void setAlarmList(Vector alarmList) {
		if (alarmListCache != null) {
			alarmListCache.setList(alarmList);
		}
	}

	public Hashtable getSentMessageMapCache() {
		return sentMessageMapCache;
	}

	public void setSentMessageMapCache(Hashtable sentMessageMapCache) {
		this.sentMessageMapCache = sentMessageMapCache;
	}

	public void setMessageList(Vector messageList) {
		if (messageListCache != null) {
			messageListCache.setList(messageList);
		}
	}

	public CacheableListItem getSentMessageListCache() {
		return sentMessageListCache;
	}

	public void setSentMessageListCache(CacheableListItem sentMessageListCache) {
		this.sentMessageListCache = sentMessageListCache;
	}

	public void setSentMessageList(Vector sentMessageList) {
		if (sentMessageListCache != null) {
			sentMessageListCache.setList(sentMessageList);
		}
	}

	/**
	 * A new cache object replaces the old one, so unlike the list setters this also works after
	 * stop().
	 */
	public void setCustomWorkOrderList(Vector woList) throws Exception {
		customWorkOrderListCache = new CacheableListItem(woList);
		customWorkOrderListCache.setTtl(8 * HOUR_MILLIS);// 8 hours
	}

	/**
	 * Returns null when no custom list has been set since stop().
	 */
	public Vector getCustomWorkOrderList() throws Exception {
		
		return customWorkOrderListCache != null ? customWorkOrderListCache
				.getList() : null;
	}

	public Vector getCustomWorkOrderListCache() throws Exception {
		return getCustomWorkOrderList();
	}

	/**
	 * Saves each work order one by one through setWorkOrder. A null or empty list does nothing: no
	 * pruning and no change to the default update time.
	 */
	public void setWorkOrderList(Vector woList, boolean detailed, boolean defaultUpdate) throws Exception {
		long start = System.currentTimeMillis();

		if (woList != null && woList.size() > 0) {
			// prune work orders older than two days once the local store grows large
			if (persistenceService.getWorkOrderCount() > 250) {
				long nowMillis = System.currentTimeMillis() - (2 * 24 * HOUR_MILLIS);
			    Date beforeDate = DateUtils.getStart(new Date(nowMillis));
				// Pruning runs before the incoming list is saved.
				persistenceService.removeAllWorkOrdersByDate(beforeDate.getTime());
			}
			WorkOrderDTO woDTO = null;
			for (int i = 0; i < woList.size(); i++) {
				woDTO = (WorkOrderDTO) woList.elementAt(i);
				if (woDTO != null) {
					// This changes the caller's DTOs in place; every order in one call gets the
					// same details flag.
					woDTO.setDetails(detailed);
					setWorkOrder(woDTO);
				}
			}
          
			// Only updates marked as default move this time forward, and only when at least one
			// order was passed in.
			if(defaultUpdate){
			  defaultWorkOrderListUpdateTime = System.currentTimeMillis();
			}
		}

		start = System.currentTimeMillis();
	}

	/**
	 * Returns work order ids, not DTOs, for the day that contains lastUpdatedDate. A value of 0 or
	 * less means today.
	 */
	public Vector getWorkOrderList(long lastUpdatedDate) throws Exception {
		Vector woList = new Vector();
		
		
		long start = System.currentTimeMillis();
		long dateToSearch;
		long localStartOfDayMillis;
		long localEndOfDayMillis;
		
				
		if(lastUpdatedDate > 0){
		  dateToSearch = lastUpdatedDate;
		} else {
		  dateToSearch = System.currentTimeMillis();		
		}
		
		Vector dbObjectList = null;
		
		if(dateToSearch > 0){
		    Date dateValue = new Date(dateToSearch);

		    Date startOfDay = DateUtils.getStart(dateValue);
		    // If DateUtils returns null, the bound becomes 0 and is still passed to the query.
		    localStartOfDayMillis = startOfDay != null ? startOfDay.getTime() : 0;
		    Date endOfDay = DateUtils.getEnd(dateValue);
		    localEndOfDayMillis = endOfDay != null ? endOfDay.getTime() : 0;
			dbObjectList = persistenceService.getWorkOrderListByDate(localStartOfDayMillis,localEndOfDayMillis);
		} else {
		    dbObjectList = persistenceService.getWorkOrderList();			
		}
		
		if (dbObjectList != null) {
			CacheableDbWorkOrder dbObject;
			// The first row seen for an id wins and store order is kept. Ids of 0 or less and rows
			// without a work order are dropped.
			Set foundItems = new HashSet(); // skips duplicate work order ids
			for (int i = 0; i < dbObjectList.size(); i++) {
				dbObject = (CacheableDbWorkOrder) dbObjectList.elementAt(i);
				if (dbObject != null && dbObject.getWorkOrder() != null
						&& dbObject.getWorkOrder().getWorkOrderId() > 0
						&& !foundItems.contains(dbObject.getWorkOrder().getWorkOrderId())) {
					woList.addElement(dbObject.getWorkOrder().getWorkOrderId());
					foundItems.add(dbObject.getWorkOrder().getWorkOrderId());
				}
			}
		}
		
		return woList;
	}

	/**
	 * Same filtering as the dated query, but over every stored order and returning the DTOs.
	 */
	public Vector getWorkOrderList() throws Exception {
         Vector woList = new Vector();
		
		Vector dbObjectList = persistenceService.getWorkOrderList();
		if (dbObjectList != null) {
			CacheableDbWorkOrder dbObject;
			Set foundItems = new HashSet(); // skips duplicate work order ids
			for (int i = 0; i < dbObjectList.size(); i++) {
				dbObject = (CacheableDbWorkOrder) dbObjectList.elementAt(i);
				if (dbObject != null && dbObject.getWorkOrder() != null
						&& dbObject.getWorkOrder().getWorkOrderId() > 0
						&& !foundItems.contains(dbObject.getWorkOrder().getWorkOrderId())) {
					woList.addElement(dbObject.getWorkOrder());
					foundItems.add(dbObject.getWorkOrder().getWorkOrderId());
				}
			}
		}
		
		return woList;
	}
	
	/**
	 * Same filtering over the rows returned by getWorkOrderListAssigned.
	 */
	public Vector getWorkOrderListAssigned() throws Exception {
		Vector woList = new Vector();
		
		long start = System.currentTimeMillis();
		
		Vector dbObjectList = persistenceService.getWorkOrderListAssigned();
		if (dbObjectList != null) {
			CacheableDbWorkOrder dbObject;
			Set foundItems = new HashSet();// skips duplicate work order ids
			for (int i = 0; i < dbObjectList.size(); i++) {
				dbObject = (CacheableDbWorkOrder) dbObjectList.elementAt(i);
				if (dbObject != null && dbObject.getWorkOrder() != null
						&& dbObject.getWorkOrder().getWorkOrderId() > 0
						&& !foundItems.contains(dbObject.getWorkOrder().getWorkOrderId())) {
					woList.addElement(dbObject.getWorkOrder());
					foundItems.add(dbObject.getWorkOrder().getWorkOrderId());
				}
			}
		}

		return woList;
	}

	/**
	 * Reads type 24 rows, which are kept apart from the work orders above; the filtering and dedup
	 * by id are the same.
	 */
	public Vector getAvailableWorkOrderList() throws Exception {
		Vector woList = new Vector();

		Vector dbObjectList = persistenceService
				.getCacheableItemListByType(24);
		if (dbObjectList != null) {
			CacheableDbAvailableWorkOrder dbObject;
			Set foundItems = new HashSet();// skips duplicate work order ids
			for (int i = 0; i < dbObjectList.size(); i++) {
				dbObject = (CacheableDbAvailableWorkOrder) dbObjectList
						.elementAt(i);
				if (dbObject != null && dbObject.getWorkOrder() != null
						&& dbObject.getWorkOrder().getWorkOrderId() > 0
						&& !foundItems.contains(dbObject.getWorkOrder().getWorkOrderId())) {
					woList.addElement(dbObject.getWorkOrder());
					foundItems.add(dbObject.getWorkOrder().getWorkOrderId());
				}
			}
		}

		return woList;
	}

}
