/*
 * Caches the app's working data in two tiers: in-memory lists, maps and single items held in
 * fields, and rows kept through PersistenceService, where DTOs are wrapped in CacheableDb… items
 * and filed under a numeric cache type. Most bulk setters replace a whole type by removing it and
 * then adding one batch, single-item setters look a row up by id and then update it or add a new
 * one, and many getters unwrap rows back into DTO Vectors while dropping nulls and ids of zero or
 * less. start() must run first because it builds the in-memory containers; stop() drops them, and
 * clearCache() runs both while leaving stored rows untouched. Form, mobi rule and generic entity
 * status readers try memory before the store, while custom status and activity type readers try
 * the store first and fall back to memory. Queued sync data, such as status change events, pending
 * orders and load events, is read back and often removed in the same call.
 */
package com.ralmeto.device.common.cache;

import android.util.Log;
import com.ralmeto.device.common.MobiConstants;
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
import com.ralmeto.device.common.cache.db.CacheableDbAcceptWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableDbAssignWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableDbCustomer;
import com.ralmeto.device.common.cache.db.CacheableDbFilledForm;
import com.ralmeto.device.common.cache.db.CacheableDbEntityItem;
import com.ralmeto.device.common.cache.db.CacheableDbItem;
import com.ralmeto.device.common.cache.db.CacheableDbUser;
import com.ralmeto.device.common.cache.db.CacheableWorkOrderStatusChangeItem;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.dto.MobiRuleEventTriggerDTO;
import com.ralmeto.device.common.dto.SentMessageDTO;
import com.ralmeto.device.common.dto.UserDTO;
import com.ralmeto.device.common.dto.WorkOrderStatusChangeDTO;
import java.util.ArrayList;
import java.util.List;
import com.ralmeto.device.common.cache.db.CacheableDbActivity;
import com.ralmeto.device.common.cache.db.CacheableDbAssetTrackingType;
import com.ralmeto.device.common.cache.db.CacheableDbCustomActivityType;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.ClientSettingsDTO;
import com.ralmeto.device.common.dto.CurrentActivityDTO;
import com.ralmeto.device.common.dto.CustomActivityTypeDTO;
import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.device.common.dto.TaskListDTO;
import com.ralmeto.device.common.dto.TaskSearchDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.cache.db.CacheableDbClientMobiForm;
import com.ralmeto.device.common.cache.db.CacheableDbCustomStatus;
import com.ralmeto.device.common.cache.db.CacheableDbDocumentFolder;
import com.ralmeto.device.common.cache.db.CacheableDbEntityCategory;
import com.ralmeto.device.common.cache.db.CacheableDbEntityCustomStatus;
import com.ralmeto.device.common.cache.db.CacheableDbMobiForm;
import com.ralmeto.device.common.dto.CustomStatusDTO;
import com.ralmeto.device.common.dto.DocumentFolderDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;
import com.ralmeto.device.common.dto.billing.ClientMobiFormDTO;
import com.ralmeto.device.common.cache.db.CacheableGeoTag;
import com.ralmeto.device.common.cache.db.CacheableSalesOrderReturnItem;
import com.ralmeto.device.common.dto.EntityTypeDTO;
import com.ralmeto.device.common.dto.FieldLookupDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.device.common.cache.db.CacheableDbLoadEvent;
import com.ralmeto.device.common.cache.db.CacheableDbOrderNow;
import com.ralmeto.device.common.cache.db.CacheableDbOrderOnline;
import com.ralmeto.device.common.cache.db.CacheableDbSalesReturn;
import com.ralmeto.device.common.cache.db.CacheableDbUserProduct;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.ReturnItemDTO;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.cache.db.CacheableActivityStatusChangeItem;
import com.ralmeto.device.common.cache.db.CacheableDbJobRole;
import com.ralmeto.device.common.cache.db.CacheableDbProduct;
import com.ralmeto.device.common.dto.ActivityStatusChangeDTO;
import com.ralmeto.device.common.dto.JobRoleDTO;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.cache.db.CacheableDbAssetTracking;
import com.ralmeto.device.common.cache.db.CacheableDbClientDiscount;
import com.ralmeto.device.common.cache.db.CacheableDbClientMarkup;
import com.ralmeto.device.common.cache.db.CacheableDbCrew;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntity;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntityOption;
import com.ralmeto.device.common.cache.db.CacheableDbProject;
import com.ralmeto.device.common.cache.db.CacheableDbSalesTax;
import com.ralmeto.device.common.cache.db.CacheableDbTimeTracking;
import com.ralmeto.device.common.dto.ClientDiscountDTO;
import com.ralmeto.device.common.dto.ClientMarkupDTO;
import com.ralmeto.device.common.dto.EntityAssetTrackingDTO;
import com.ralmeto.device.common.dto.EntityTimeTrackingDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.GenericEntityOptionDTO;
import com.ralmeto.device.common.dto.ProjectCrewDTO;
import com.ralmeto.device.common.dto.ProjectDTO;
import com.ralmeto.device.common.dto.SalesTaxDTO;
import com.ralmeto.device.common.cache.db.CacheableAuthorizedUser;
import com.ralmeto.device.common.cache.db.CacheableDbInventoryLoad;
import com.ralmeto.device.common.cache.db.CacheableDbPlanogram;
import com.ralmeto.device.common.cache.db.CacheableDbPlanogramAudit;
import com.ralmeto.device.common.cache.db.CacheableDbStore;
import com.ralmeto.device.common.cache.db.CacheableDbStorePlanogram;
import com.ralmeto.device.common.cache.db.CacheableEntityAction;
import com.ralmeto.device.common.cache.db.CacheableFormDevicePrinterFormat;
import com.ralmeto.device.common.cache.db.CacheableMaintenanceService;
import com.ralmeto.device.common.dto.AuthorizedUserDTO;
import com.ralmeto.device.common.dto.DevicePrinterTemplateDTO;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.InventoryLoadDTO;
import com.ralmeto.device.common.dto.MaintenanceServiceDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;
import com.ralmeto.device.common.dto.PlanogramDTO;
import com.ralmeto.device.common.dto.StoreDTO;
import com.ralmeto.device.common.cache.db.CacheableDbCheckListItem;
import com.ralmeto.device.common.cache.db.CacheableDbEntity;
import com.ralmeto.device.common.cache.db.CacheableDbEstimate;
import com.ralmeto.device.common.cache.db.CacheableDbEstimateTemplate;
import com.ralmeto.device.common.cache.db.CacheableDbJobCosting;
import com.ralmeto.device.common.cache.db.CacheableDbPriceList;
import com.ralmeto.device.common.cache.db.CacheableDbStoreAudit;
import com.ralmeto.device.common.cache.db.CacheableDbWarehouse;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CheckListItemDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.EstimateTemplateDTO;
import com.ralmeto.device.common.dto.ExpenseDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.PriceListDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.dto.WarehouseDTO;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;

public class MobiCacheService {

	private static final String LOG_TAG = MobiCacheService.class.getName();
	/**
	 * One hour in milliseconds (60 × 60 × 1000 = 3,600,000). The list TTLs below are multiples of
	 * it, so 8 * HOUR_MILLIS is 28,800,000 ms, the same value that setCustomStatusList and
	 * setEntityCustomStatusList write as a literal.
	 */
	private static final long HOUR_MILLIS = 60 * 60 * 1000;
	/**
	 * Set by setCurrentActivity with a TTL of 900000 ms (15 minutes). getCurrentActivity returns
	 * the wrapped DTO without checking that TTL, and start(), stop() and removeCurrentActivity
	 * clear it.
	 */
	private CacheableCurrentJob currentActivity; // in memory cached activity
													// attached to current job
													// being done
	private CacheableListItem alarmListCache = null;
	/**
	 * Ordered message list for display. addToMessageListCache inserts into it and
	 * removeFromMessageList removes from it, independently of messageMapCache, which indexes the
	 * same messages by id.
	 */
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
	/**
	 * Keys are the message id rendered as a String (id 42 becomes "42") and values are
	 * CacheableMessageItem wrappers. Lookups must build the key the same way; a Long key would
	 * never match.
	 */
	private Hashtable messageMapCache = null;
	private Hashtable workOrderMapCache = null;
	/**
	 * Task lists keyed by their id boxed as a Long. updateTaskListMapCache swaps in a new table,
	 * so references to the map taken before that call still see the old contents.
	 */
	private Hashtable taskListMapCache = null;
	/**
	 * Uses the same String-key scheme as messageMapCache, with CacheableSentMessageItem values.
	 * setSentMessageMapCache can replace the whole table, including with null.
	 */
	private Hashtable sentMessageMapCache = null;
    private Hashtable activityMapCache = null;
	private Hashtable filledFormMapCache = null;
	/**
	 * Field lookups keyed by "<mobiFormFieldId>_<key>". For example, field 17 with key "abc" is
	 * stored under "17_abc"; addFieldLookup and getFieldLookup both build that string.
	 */
	private Hashtable fieldLookupCache = null;
	/**
	 * Maps a rule id to the MobiRuleEventTriggerDTO of a rule currently being processed. If stop()
	 * nulled the table, addMobiRuleInProgress recreates it, while the get and remove methods treat
	 * a null table as empty.
	 */
	private Hashtable mobiRulesInProgressCache = null;
	private CacheableListItem userListCache = null;
	private CacheableListItem groupListCache = null;
	private CacheableListItem taskCategoryListCache = null;
	/**
	 * start() does not create these custom status caches. setCustomStatusList makes fresh ones for
	 * status types 1, 2, 12 and 4. Until then the matching set…ListCache methods do nothing,
	 * because they only write into an existing item.
	 */
	private CacheableListItem customerStatusListCache = null;
	private CacheableListItem workOrderStatusListCache = null;
	private CacheableListItem linkedAccountWorkOrderStatusListCache = null;
	private CacheableListItem deliveryItemStatusListCache = null;
	/**
	 * workOrderTypeListCache and assetTypeListCache also stay null after start(). Their setters
	 * are no-ops while the fields are null.
	 */
	private CacheableListItem workOrderTypeListCache = null;
	private CacheableListItem assetTypeListCache = null;
	private CacheableListItem customActivityTypeListCache = null;

	/**
	 * Holds the client settings for 86,400,000 ms (24 hours). After that, getClientSettings
	 * returns null even though the item is still referenced here.
	 */
	private CacheableItem clientSettings = null;
	private CacheableListItem assetTrackingTypeListCache = null;
	
	/**
	 * Last task search, kept for 24 hours by setTaskSearchItem. getTaskSearch returns null once it
	 * expires, and start() and stop() clear it.
	 */
	private CacheableItem taskSearchItem = null; 
	private CacheableItem workOrderSearchItem = null;  
	private Hashtable syncIdRealCustomerIdMap = null; //lookup between realCustomerId given syncId in a transaction
	/**
	 * Marks syncable items currently being sent. The key is the item's unique key and the value is
	 * its syncable object id; ifInSyncProcess checks only whether the key is present.
	 */
	private Hashtable inSyncProcessMap = null;
	/**
	 * Recreated by start() but not nulled by stop(), unlike syncIdRealCustomerIdMap. A stopped
	 * service therefore still answers getRealGenericEntityId with the mappings it held.
	 */
	private Hashtable syncIdRealGenericEntityIdMap = null;
	private CacheableListItem poiCategoryListCache = null;
	/**
	 * start() leaves salesOrderStatusListCache null, so setSalesOrderStatusListCache does nothing
	 * while it stays null. salesOrderTypeListCache, by contrast, is created in start().
	 */
	private CacheableListItem salesOrderStatusListCache = null;
	private CacheableListItem salesOrderTypeListCache = null;
	private CacheableListItem productCategoryListCache = null;
	private CacheableListItem assetCategoryListCache = null;
	private CacheableListItem productSupplierListCache = null;
	/**
	 * Generic entity status and category lists, cached per parent entity id. These maps are
	 * created with the object, so stop() only clears them. Entries carry an 8-hour TTL, but
	 * getEntityStatusList and getEntityCategoryList check only that the list is non-empty, not
	 * whether it has expired.
	 */
	private Map<Long,CacheableListItem> genericEntityStatusListMap = new HashMap<Long, CacheableListItem>();
	private Map<Long,CacheableListItem> genericEntityCategoryListMap = new HashMap<Long, CacheableListItem>();
	/**
	 * Millis of the last setWorkOrderList call made with defaultUpdate true and a non-empty list.
	 * It is 0 until then, and neither start() nor stop() resets it.
	 */
	private long defaultWorkOrderListUpdateTime = 0;

	/**
	 * Backing store for every DB-tier read and write here. It is set once in the constructor, and
	 * no method replaces it.
	 */
	private PersistenceService persistenceService;

	public MobiCacheService(PersistenceService persistenceService) {
		this.persistenceService = persistenceService;
	}

	/**
	 * Builds the in-memory containers and clears the single-item caches. The status and type list
	 * caches stay null after this (stop() nulls them). currentSalesOrderReturn is touched by
	 * neither method, so it survives clearCache().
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
	 * Drops in-memory state only; stored rows are untouched. Afterwards, guarded setters such as
	 * setAlarmList silently do nothing. Methods that dereference a field directly, such as
	 * addToMessageListCache or putSyncIdRealCustomerId, throw NullPointerException until start()
	 * runs again.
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
	 * Resets memory by nulling and then rebuilding the containers. Nothing is removed from the
	 * persistence store, so DB-backed getters return the same data afterwards.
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
	 * Replaces every stored mobi rule with the given list and drops the in-memory copy, so the
	 * next getMobiRules call reloads from the store. A null or empty list is ignored entirely,
	 * leaving both tiers as they were.
	 */
	public void setMobiRules(Vector mobiRuleList) throws Exception {
		long start = System.currentTimeMillis();
		if (mobiRuleList != null && mobiRuleList.size() > 0) {
			MobiRuleDTO mobiRuleDTO = null;
			Vector dbCacheableList = new Vector();

			// The removal runs before the entries are checked. A list whose rules all have ids of
			// zero or less therefore clears the stored rules and stores none.
			persistenceService
					.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_MOBI_RULE);

			for (int i = 0; i < mobiRuleList.size(); i++) {
				mobiRuleDTO = (MobiRuleDTO) mobiRuleList.elementAt(i);
				if (mobiRuleDTO != null) {
					// Rules without a positive id are logged and skipped; null entries are skipped
					// silently.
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
						CacheableDbItem.CACHE_OBJ_TYPE_MOBI_RULE);
				start = System.currentTimeMillis();
				// Nulling the memory copy instead of filling it means the memory tier is rebuilt
				// lazily from exactly what the store now holds.
				mobiRules = null;
			}
		}
		start = System.currentTimeMillis();
	}

	/**
	 * Returns the in-memory rule list when it has entries. Otherwise it reads all stored rules,
	 * unwraps them, and memoizes the result only when it is non-empty, so an empty store is
	 * queried again on every call. Returns an empty Vector, not null, when nothing is stored.
	 */
	public Vector getMobiRules() throws Exception {
		Vector cacheList = new Vector();
		if (mobiRules != null && mobiRules.getList() != null
				&& mobiRules.getList().size() > 0) {
			return mobiRules.getList();
		} else {
			Vector dbCacheableList = persistenceService
					.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_MOBI_RULE);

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
	 * Puts the list into the existing user list item with an 8-hour TTL (8 × 3,600,000 =
	 * 28,800,000 ms). If start() has not run, the item is null and the call does nothing.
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
	 * Category and supplier lists get 24 * HOUR_MILLIS = 86,400,000 ms. That is three times the 8
	 * hours used for the status, type, user and group lists.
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

	/**
	 * Alarm, message and sent-message lists are stored without a TTL, unlike the lookup lists
	 * above. A stopped cache ignores the call.
	 */
	public void setAlarmList(Vector alarmList) {
		if (alarmListCache != null) {
			alarmListCache.setList(alarmList);
		}
	}

	public Hashtable getSentMessageMapCache() {
		return sentMessageMapCache;
	}

	/**
	 * Replaces the whole sent-message table. Passing null makes setSentMessage and getSentMessage
	 * behave as if the cache were stopped.
	 */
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
	 * Creates a new item on each call, so this works even after stop(). The 8-hour TTL is set, but
	 * getCustomWorkOrderList returns the list without checking it.
	 */
	public void setCustomWorkOrderList(Vector woList) throws Exception {
		customWorkOrderListCache = new CacheableListItem(woList);
		customWorkOrderListCache.setTtl(8 * HOUR_MILLIS);// 8 hours
	}

	/**
	 * Returns null when setCustomWorkOrderList has not been called since the last stop();
	 * otherwise returns the held list whatever its age.
	 */
	public Vector getCustomWorkOrderList() throws Exception {
		
		return customWorkOrderListCache != null ? customWorkOrderListCache
				.getList() : null;
	}

	public Vector getCustomWorkOrderListCache() throws Exception {
		return getCustomWorkOrderList();
	}

	/**
	 * Stores each non-null work order through setWorkOrder, which keeps unsynced local edits.
	 * Before that, old orders are pruned when the store has grown past
	 * MobiConstants.MAX_WORKORDER_COUNT. A null or empty list does nothing: no pruning and no
	 * timestamp update.
	 */
	public void setWorkOrderList(Vector woList, boolean detailed, boolean defaultUpdate) throws Exception {
		long start = System.currentTimeMillis();

		if (woList != null && woList.size() > 0) {
			// prune work orders older than two days once the local store grows large
			if (persistenceService.getWorkOrderCount() > MobiConstants.MAX_WORKORDER_COUNT) {
				// Cutoff example: when called at 15:00 on the 10th, nowMillis is 15:00 on the 8th
				// (48 hours earlier). DateUtils.getStart of that moment is the cutoff that
				// removeAllWorkOrdersByDate receives.
				long nowMillis = System.currentTimeMillis() - (2 * 24 * HOUR_MILLIS);
			    Date beforeDate = DateUtils.getStart(new Date(nowMillis));
				persistenceService.removeAllWorkOrdersByDate(beforeDate.getTime());
			}
			WorkOrderDTO woDTO = null;
			for (int i = 0; i < woList.size(); i++) {
				woDTO = (WorkOrderDTO) woList.elementAt(i);
				if (woDTO != null) {
					// The detail flag is written onto the caller's DTO before setWorkOrder decides
					// whether to store it. The caller therefore sees the flag changed even when a
					// cached unsynced copy wins.
					woDTO.setDetails(detailed);
					setWorkOrder(woDTO);
				}
			}
          
			// Only list refreshes flagged as the default one move this timestamp; other loads
			// leave it alone.
			if(defaultUpdate){
			  defaultWorkOrderListUpdateTime = System.currentTimeMillis();
			}
		}

		start = System.currentTimeMillis();
	}

	/**
	 * Returns work order ids (Longs), not DTOs, for orders stored within the day containing
	 * lastUpdatedDate, or today when that value is zero or less. Duplicate ids and rows without a
	 * positive id are dropped, and first-seen order is kept.
	 */
	public Vector getWorkOrderList(long lastUpdatedDate) throws Exception {
		Vector woList = new Vector();
		
		
		long start = System.currentTimeMillis();
		long dateToSearch;
		long localStartOfDayMillis;
		long localEndOfDayMillis;
		
				
		// Example: lastUpdatedDate 0 searches today, while a timestamp from yesterday afternoon
		// searches yesterday, using the DateUtils.getStart and getEnd bounds built below.
		if(lastUpdatedDate > 0){
		  dateToSearch = lastUpdatedDate;
		} else {
		  dateToSearch = System.currentTimeMillis();		
		}
		
		Vector dbObjectList = null;
		
		if(dateToSearch > 0){
		    Date dateValue = new Date(dateToSearch);

		    Date startOfDay = DateUtils.getStart(dateValue);
		    // If DateUtils returns null for a bound, the bound becomes 0 and is passed on to the
		    // store as is.
		    localStartOfDayMillis = startOfDay != null ? startOfDay.getTime() : 0;
		    Date endOfDay = DateUtils.getEnd(dateValue);
		    localEndOfDayMillis = endOfDay != null ? endOfDay.getTime() : 0;
			dbObjectList = persistenceService.getWorkOrderListByDate(localStartOfDayMillis,localEndOfDayMillis);
		} else {
		    dbObjectList = persistenceService.getWorkOrderList();			
		}
		
		if (dbObjectList != null) {
			CacheableDbWorkOrder dbObject;
			Set foundItems = new HashSet(); // skips duplicate work order ids
			for (int i = 0; i < dbObjectList.size(); i++) {
				dbObject = (CacheableDbWorkOrder) dbObjectList.elementAt(i);
				if (dbObject != null && dbObject.getWorkOrder() != null
						&& dbObject.getWorkOrder().getWorkOrderId() > 0
						&& !foundItems.contains(dbObject.getWorkOrder().getWorkOrderId())) {
					// Unlike the no-argument overload, this adds the id. Callers must fetch each
					// DTO with getWorkOrder(id).
					woList.addElement(dbObject.getWorkOrder().getWorkOrderId());
					foundItems.add(dbObject.getWorkOrder().getWorkOrderId());
				}
			}
		}
		
		return woList;
	}

	/**
	 * Every stored work order DTO, with duplicate ids and rows lacking a positive id removed; the
	 * first row seen for an id wins. Returns an empty Vector when nothing is stored.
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
	 * Same unwrapping and first-wins de-duplication as getWorkOrderList(), applied to the subset
	 * the store returns from getWorkOrderListAssigned.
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
	 * Reads the separate available-work-order cache type, not the main work order store, and
	 * de-duplicates by id in the same first-wins way.
	 */
	public Vector getAvailableWorkOrderList() throws Exception {
		Vector woList = new Vector();

		Vector dbObjectList = persistenceService
				.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_AVAILABLE_WORKORDER);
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



	/**
	 * Replaces the available work orders wholesale. A null or empty list leaves the stored ones in
	 * place. Otherwise the old rows are removed first, then orders with positive ids are added in
	 * one batch; orders without one are logged and skipped.
	 */
	public void setAvailableWorkOrderList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (woList != null) {
			if (woList.size() > 0) {
				Vector cList = new Vector();
				persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_AVAILABLE_WORKORDER);
				for (int i=0;i<woList.size();i++) {
					WorkOrderDTO work = (WorkOrderDTO)woList.elementAt(i);
					if (work != null) {
						if (work.getWorkOrderId()>0) {
							CacheableDbAvailableWorkOrder item = new CacheableDbAvailableWorkOrder();
							item.setWorkOrder(work);
							// add to cache 
							cList.addElement(item);
						} else {
							Log.e("MobiCacheService", "error in add customer no customerId ");
						}
					}
				}
				if (cList.size()>0) {
					t2 = System.currentTimeMillis();
					persistenceService.addCacheableItemListToDB(cList, CacheableDbItem.CACHE_OBJ_TYPE_AVAILABLE_WORKORDER);
					t2 = System.currentTimeMillis() - t2;
				}
			}	
		}
		t1 = System.currentTimeMillis() - t1;
	}
	

	/**
	 * Assigned work orders from their own cache type, unwrapped with the same null check,
	 * positive-id filter and first-wins duplicate filter.
	 */
	public Vector getAssignWorkOrderList() throws Exception {
		Vector ret = new Vector();
		Vector woList = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_ASSIGN_WORKORDER);
		if (woList != null) {
			Set cacheWoIds = new HashSet();
			for (int i=0;i<woList.size();i++) {
				CacheableDbAssignWorkOrder woCacheItem = (CacheableDbAssignWorkOrder)woList.elementAt(i);
				if (woCacheItem !=  null) {
					if (woCacheItem.getWorkOrder() != null) {
						if (woCacheItem.getWorkOrder().getWorkOrderId()>0) {
							if (!cacheWoIds.contains(woCacheItem.getWorkOrder().getWorkOrderId())) {
								ret.addElement(woCacheItem.getWorkOrder());
								cacheWoIds.add(woCacheItem.getWorkOrder().getWorkOrderId());
							}	
						}	
					}	
				}
			}	
		}
		return ret;
	}
	
	/**
	 * Same replace-all pattern as setAvailableWorkOrderList, for the assigned type. Null or empty
	 * input keeps what is stored.
	 */
	public void setAssignWorkOrderList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (woList != null) {
			if (woList.size() > 0) {
				Vector cList = new Vector();
				persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_ASSIGN_WORKORDER);
				for (int i=0;i<woList.size();i++) {
					WorkOrderDTO work = (WorkOrderDTO)woList.elementAt(i);
					if (work != null) {
						if (work.getWorkOrderId()>0) {
							CacheableDbAssignWorkOrder item = new CacheableDbAssignWorkOrder();
							item.setWorkOrder(work);
							// add to cache 
							cList.addElement(item);
						} else {
							Log.e("MobiCacheService", "error in add customer no customerId ");
						}
					}
				}
				if (cList.size()>0) {
					t2 = System.currentTimeMillis();
					persistenceService.addCacheableItemListToDB(cList, CacheableDbItem.CACHE_OBJ_TYPE_ASSIGN_WORKORDER);
					t2 = System.currentTimeMillis() - t2;
				}
			}	
		}
		t1 = System.currentTimeMillis() - t1;
	}
	
	/**
	 * Unlike the available and assigned readers, this one does not de-duplicate. Two rows for the
	 * same work order id both appear in the result.
	 */
	public Vector getAcceptWorkOrderList() throws Exception {
		Vector ret = new Vector();
		Vector woList = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_ACCEPT_WORKORDER);
		if (woList != null) {
			for (int i=0;i<woList.size();i++) {
				CacheableDbAcceptWorkOrder woCacheItem = (CacheableDbAcceptWorkOrder)woList.elementAt(i);
				if (woCacheItem !=  null) {
					if (woCacheItem.getWorkOrder() != null) {
						if (woCacheItem.getWorkOrder().getWorkOrderId()>0) {
							ret.addElement(woCacheItem.getWorkOrder());
						}	
					}	
				}
			}	
		}
		return ret;
	}
	
	/**
	 * Replace-all for accepted work orders. Null or empty input keeps what is stored.
	 */
	public void setAcceptWorkOrderList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (woList != null) {
			if (woList.size() > 0) {
				Vector cList = new Vector();
				persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_ACCEPT_WORKORDER);
				for (int i=0;i<woList.size();i++) {
					WorkOrderDTO work = (WorkOrderDTO)woList.elementAt(i);
					if (work != null) {
						if (work.getWorkOrderId()>0) {
							CacheableDbAcceptWorkOrder item = new CacheableDbAcceptWorkOrder();
							item.setWorkOrder(work);
							// add to cache 
							cList.addElement(item);
						} else {
							Log.e("MobiCacheService", "error in add customer no customerId ");
						}
					}
				}
				if (cList.size()>0) {
					t2 = System.currentTimeMillis();
					persistenceService.addCacheableItemListToDB(cList, CacheableDbItem.CACHE_OBJ_TYPE_ACCEPT_WORKORDER);
					t2 = System.currentTimeMillis() - t2;
				}
			}	
		}
		t1 = System.currentTimeMillis() - t1;
	}
	

	/**
	 * Scans every stored work order and returns those with a positive id whose isNeedToSync flag
	 * is set. There is no de-duplication here.
	 */
	public List<WorkOrderDTO> getWorkOrderListNeedToSync() throws Exception {
		List<WorkOrderDTO> ret = new ArrayList<WorkOrderDTO>();
		Vector woList = persistenceService.getWorkOrderList();
		if (woList != null) {
			for (int i=0;i<woList.size();i++) {
				CacheableDbWorkOrder woCacheItem = (CacheableDbWorkOrder)woList.elementAt(i);
				if (woCacheItem !=  null) {
					if (woCacheItem.getWorkOrder() != null) {
						if (woCacheItem.getWorkOrder().getWorkOrderId()>0) {
							if (woCacheItem.getWorkOrder().isNeedToSync()) {	
								ret.add(woCacheItem.getWorkOrder());
							}	
						}	
					}	
				}
			}	
		}
		return ret;
	}
	

	/**
	 * Merges customers into the store by id instead of replacing the type. The incoming ids, plus
	 * 0, are removed in batches, then customers with positive ids are added with the current time
	 * as their cached date; customers not in the list stay cached. Every entry must be non-null,
	 * because its id is read in the first loop before any null check.
	 */
	public void setCustomerList(Vector customerList) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (customerList != null) {
			if (true) {
				Vector cList = new Vector();
				Vector clIds = new Vector();
				// The extra 0 id is removed as well, so rows stored under id 0 are cleared on
				// every call.
				clIds.addElement(new Long(0));
				for(int ii=0;ii<customerList.size();ii++) {
					CustomerDTO customer = (CustomerDTO)customerList.elementAt(ii);
					clIds.addElement(new Long(customer.getCustomerId()));
				}
				
				// remove the old entries in groups of 50 ids
				int listCount = (clIds.size()/50);
				Vector groupIdList = new Vector();
				for (int ind = 0;ind<=listCount;ind++) {
					groupIdList.addElement(new Vector());
				}
				for (int ind = 0; ind<clIds.size();ind++) {
					int index = (ind / 50); 
					if (index>=groupIdList.size()) {
						index = groupIdList.size() - 1;
					}
					Vector gvIds = (Vector)groupIdList.elementAt(index);
					gvIds.addElement((Long)clIds.elementAt(ind));
				}
				for (int indx = 0;indx<groupIdList.size();indx++) {

					// One removal call is made per group. When the id count is an exact multiple
					// of 50 (e.g. 99 customers plus the 0 id = 100), the last of the 3 groups is
					// empty and is still passed.
					persistenceService.removeCacheaableItemListByIdAndType((Vector)groupIdList.elementAt(indx), CacheableDbItem.CACHE_OBJ_TYPE_CUSTOMER);
				}	
				for (int i=0;i<customerList.size();i++) {
					CustomerDTO customer = (CustomerDTO)customerList.elementAt(i);
					if (customer != null) {
						// Customers without a positive id are logged and left out of the batch.
						// Their ids were still part of the removal above.
						if (customer.getCustomerId()>0) {
							CacheableDbCustomer item = new CacheableDbCustomer();
							item.setCustomer(customer);
							item.setCachedDate(System.currentTimeMillis());
							// add to cache 
							cList.addElement(item);
						} else {
							Log.e("MobiCacheService", "error in add customer no customerId ");
						}
					}
				}
				if (cList.size()>0) {
					t2 = System.currentTimeMillis();
					persistenceService.addCacheableItemListToDB(cList, CacheableDbItem.CACHE_OBJ_TYPE_CUSTOMER);
					t2 = System.currentTimeMillis() - t2;
				}
			}	
		}
		t1 = System.currentTimeMillis() - t1;
	}

	/**
	 * Replace-all for the user type. Null or empty input leaves the stored users untouched; users
	 * without a positive id are logged and skipped.
	 */
	public void setUserList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (woList != null) {
			if (woList.size() > 0) {
				Vector cList = new Vector();
				persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_USER);
				for (int i=0;i<woList.size();i++) {
					UserDTO user = (UserDTO)woList.elementAt(i);
					if (user != null) {
						if (user.getId()>0) {
							CacheableDbUser item = new CacheableDbUser();
							item.setUser(user);
							item.setCachedDate(System.currentTimeMillis());
							// add to cache 
							cList.addElement(item);
						} else {
							Log.e("MobiCacheService", "error in add customer no customerId ");
						}
					}
				}
				if (cList.size()>0) {
					t2 = System.currentTimeMillis();
					persistenceService.addCacheableItemListToDB(cList, CacheableDbItem.CACHE_OBJ_TYPE_USER);
					t2 = System.currentTimeMillis() - t2;
				}
			}	
		}
		t1 = System.currentTimeMillis() - t1;
	}


	/**
	 * Upserts one user. An existing row keeps its cached date and gets the new DTO; a new row is
	 * stamped with the current time. Both paths write with addCacheableItem, not
	 * updateCacheableItem.
	 */
	public void setUser(UserDTO user) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (user != null) {
			Vector cList = new Vector();
			CacheableDbItem itemForDelete = persistenceService.getCacheableItemByTypeId(user.getId(), CacheableDbItem.CACHE_OBJ_TYPE_USER);
			CacheableDbUser cacheUser = null;
			if (itemForDelete == null) {
				cacheUser = new CacheableDbUser();
				cacheUser.setCachedDate(System.currentTimeMillis());
			}	
			else {
				cacheUser = (CacheableDbUser)itemForDelete;
			}
			cacheUser.setUser(user);
			persistenceService.addCacheableItem(cacheUser);
		}
	}

	/**
	 * Same replace-all as setUserList but under the MESSAGE_USER type. Message recipients and the
	 * main user list are therefore stored and cleared independently, although both use
	 * CacheableDbUser rows.
	 */
	public void setMessageUserList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (woList != null) {
			if (woList.size() > 0) {
				Vector cList = new Vector();
				persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_MESSAGE_USER);
				for (int i=0;i<woList.size();i++) {
					UserDTO user = (UserDTO)woList.elementAt(i);
					if (user != null) {
						if (user.getId()>0) {
							CacheableDbUser item = new CacheableDbUser();
							item.setUser(user);
							item.setCachedDate(System.currentTimeMillis());
							// add to cache 
							cList.addElement(item);
						} else {
							Log.e("MobiCacheService", "error in add customer no customerId ");
						}
					}
				}
				if (cList.size()>0) {
					t2 = System.currentTimeMillis();
					persistenceService.addCacheableItemListToDB(cList, CacheableDbItem.CACHE_OBJ_TYPE_MESSAGE_USER);
					t2 = System.currentTimeMillis() - t2;
				}
			}	
		}
		t1 = System.currentTimeMillis() - t1;
	}

	/**
	 * Appends status change events without removing old ones. Each event needs a positive change
	 * time, which also serves as the id for the getCacheableItemByTypeId lookups in
	 * removeWorkOrderStatusChange and setStatusChange.
	 */
	public void setWorkOrderStatusChangeEvnentList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (woList != null) {
			if (woList.size() > 0) {
				Vector cList = new Vector();
				for (int i=0;i<woList.size();i++) {
					WorkOrderStatusChangeDTO statChange = (WorkOrderStatusChangeDTO)woList.elementAt(i);
					if (statChange != null) {
						if (statChange.getChangeTime()>0) {
							CacheableWorkOrderStatusChangeItem item = new CacheableWorkOrderStatusChangeItem();
							item.setWorkOrderStatusChangeDTO(statChange);
							item.setCachedDate(System.currentTimeMillis());
							// add to cache 
							cList.addElement(item);
						} else {
							Log.e("MobiCacheService", "error in add customer no customerId ");
						}
					}
				}
				if (cList.size()>0) {
					t2 = System.currentTimeMillis();
					persistenceService.addCacheableItemListToDB(cList, CacheableDbItem.CACHE_OBJ_TYPE_WORKORDER_STATUS_CHANGE);
					t2 = System.currentTimeMillis() - t2;
				}
			}	
		}
		t1 = System.currentTimeMillis() - t1;
	}
	
	

	/**
	 * Unwraps stored users, skipping null rows, null DTOs and ids of zero or less. Returns an
	 * empty Vector when none are stored.
	 */
	public Vector getUserList() throws Exception {
		Vector ret = new Vector();
		long t1 = System.currentTimeMillis();
		long t2;
		Vector userList = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_USER);
		t2 = System.currentTimeMillis();
		if (userList != null) {
			for (int i=0;i<userList.size();i++) {
				CacheableDbUser userCacheItem = (CacheableDbUser)userList.elementAt(i);
				if (userCacheItem !=  null) {
					if (userCacheItem.getUser() != null) {
						if (userCacheItem.getUser().getId()>0) {
							ret.addElement(userCacheItem.getUser());
						}	
					}	
				}
			}	
		}
		t2 = System.currentTimeMillis() - t2;
		return ret;
	}

	public Vector getMessageUserList() throws Exception {
		Vector ret = new Vector();
		long t1 = System.currentTimeMillis();
		long t2;
		Vector userList = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_MESSAGE_USER);
		t2 = System.currentTimeMillis();
		if (userList != null) {
			for (int i=0;i<userList.size();i++) {
				CacheableDbUser userCacheItem = (CacheableDbUser)userList.elementAt(i);
				if (userCacheItem !=  null) {
					if (userCacheItem.getUser() != null) {
						if (userCacheItem.getUser().getId()>0) {
							ret.addElement(userCacheItem.getUser());
						}	
					}	
				}
			}	
		}
		t2 = System.currentTimeMillis() - t2;
		return ret;
	}

	/**
	 * Drains the queued work order status changes. Stored events are copied out and then the whole
	 * type is removed, so a second call returns an empty Vector until new events are stored.
	 */
	public Vector getWorkOrderStatusChangeEventList() throws Exception {
		Vector ret = new Vector();
		long t1 = System.currentTimeMillis();
		long t2;
		Vector woCList = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_WORKORDER_STATUS_CHANGE);
		t2 = System.currentTimeMillis();
		if (woCList != null) {
			for (int i=0;i<woCList.size();i++) {
				CacheableWorkOrderStatusChangeItem changeCacheItem = (CacheableWorkOrderStatusChangeItem)woCList.elementAt(i);
				if (changeCacheItem !=  null) {
					if (changeCacheItem.getWorkOrderStatusChangeDTO() != null) {
						ret.addElement(changeCacheItem.getWorkOrderStatusChangeDTO());
					}	
				}
			}	
			// The removal runs only when the store returned a list. It clears the whole type,
			// including rows whose DTO was null and therefore was not returned.
			persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_WORKORDER_STATUS_CHANGE);
		}
		t2 = System.currentTimeMillis() - t2;
		
		return ret;
	}
	
	/**
	 * Finds the queued event whose change time matches and removes that row. Nothing happens when
	 * no row has that time or when the DTO is null.
	 */
	public void removeWorkOrderStatusChange(WorkOrderStatusChangeDTO statChange) throws Exception {
		if (statChange != null) {
			CacheableDbItem itemForDelete =persistenceService.getCacheableItemByTypeId(statChange.getChangeTime(), CacheableDbItem.CACHE_OBJ_TYPE_WORKORDER_STATUS_CHANGE);
			if (itemForDelete != null) {
				CacheableWorkOrderStatusChangeItem item = (CacheableWorkOrderStatusChangeItem)itemForDelete;
				if (item != null)  {
					item.setWorkOrderStatusChangeDTO(statChange);			
				}
				item.setCachedDate(System.currentTimeMillis());
				persistenceService.removeCacheableItem(item);
			}
		}
	}
	

	/**
	 * Adds a new event row without checking the change time or looking for an existing row, so
	 * calling it twice with the same event stores two rows. setStatusChange is the upserting
	 * variant.
	 */
	public void addStatusChange(WorkOrderStatusChangeDTO statChange) throws Exception {
		if (statChange != null) {
			CacheableWorkOrderStatusChangeItem item = new CacheableWorkOrderStatusChangeItem();
			item.setWorkOrderStatusChangeDTO(statChange);
			item.setCachedDate(System.currentTimeMillis());
			persistenceService.addCacheableItem(item);
		}
	}	
	
	/**
	 * Upsert keyed by change time. An existing row gets the new DTO and cached date; otherwise a
	 * new row is added. A change time of zero or less is only logged.
	 */
	public void setStatusChange(WorkOrderStatusChangeDTO statChange) throws Exception {
		if (statChange != null) {
			if (statChange.getChangeTime()>0) {
				CacheableDbItem item = persistenceService.getCacheableItemByTypeId(statChange.getChangeTime(), CacheableDbItem.CACHE_OBJ_TYPE_WORKORDER_STATUS_CHANGE);
				if (item != null)  {
					CacheableWorkOrderStatusChangeItem changeItem = (CacheableWorkOrderStatusChangeItem)item;
					if (changeItem != null) {
						changeItem.setWorkOrderStatusChangeDTO(statChange);
					}
					changeItem.setCachedDate(System.currentTimeMillis());
					persistenceService.updateCacheableItem(changeItem);
				} else {
					CacheableWorkOrderStatusChangeItem changeItem = new CacheableWorkOrderStatusChangeItem();
					changeItem.setWorkOrderStatusChangeDTO(statChange);
					changeItem.setCachedDate(System.currentTimeMillis());
					persistenceService.addCacheableItem(changeItem);
				}
			} else {
				Log.e("MobiCacheService", "error in adding work order status change event , no customer Id");
			}
		}	
	}



	
	/**
	 * Unwraps stored customers, keeping only non-null DTOs with a positive customer id.
	 */
	public Vector getCustomerList() throws Exception {
		Vector ret = new Vector();
		long t1 = System.currentTimeMillis();
		long t2;
		Vector customerList = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_CUSTOMER);
		t2 = System.currentTimeMillis();
		if (customerList != null) {
			for (int i=0;i<customerList.size();i++) {
				CacheableDbCustomer customerCacheItem = (CacheableDbCustomer)customerList.elementAt(i);
				if (customerCacheItem !=  null) {
					if (customerCacheItem.getCustomer() != null) {
						if (customerCacheItem.getCustomer().getCustomerId()>0) {
							ret.addElement(customerCacheItem.getCustomer());
						}	
					}	
				}
			}	
		}
		t2 = System.currentTimeMillis() - t2;
		return ret;
	}

	/**
	 * A later registration for the same rule id replaces the earlier one. The key is whatever
	 * getMobiRuleId returns, auto-boxed. removeMobiRuleInProgress and getMobiRuleInProgress look
	 * up with a Long, so the two match when that id is a long.
	 */
	public void addMobiRuleInProgress(MobiRuleEventTriggerDTO ret) {
		if (mobiRulesInProgressCache == null) {
			mobiRulesInProgressCache = new Hashtable();
		}
		mobiRulesInProgressCache.put(ret.getMobiRuleId(),ret);
	}
	public void removeMobiRuleInProgress(long mobiRuleId) {
		if (mobiRulesInProgressCache != null) {
			mobiRulesInProgressCache.remove(new Long(mobiRuleId));
		}	
	}

	public MobiRuleEventTriggerDTO getMobiRuleInProgress(long mobiRuleId) {
		MobiRuleEventTriggerDTO ret = null;
		if (mobiRulesInProgressCache != null) {
			ret = (MobiRuleEventTriggerDTO)mobiRulesInProgressCache.get(new Long(mobiRuleId));
		}
		return ret;
	}

	
	public void setProductList(Vector list) {
		if (productListCache != null) {
			productListCache.setList(list);
		}
	}

	/**
	 * Keys the message by its id as a String; a later message with the same id replaces the
	 * earlier entry. The message must be non-null whenever the map exists.
	 */
	public void setMessage(MessageDTO message) {
		if (messageMapCache != null) {
			String key = message.getMessageId() + "";
			CacheableMessageItem item = new CacheableMessageItem(message);
			messageMapCache.put(key, item);
		}
	}
	public void setSentMessage(SentMessageDTO message) {
		if (sentMessageMapCache != null) {
			String key = message.getMessageId() + "";
			CacheableSentMessageItem item = new CacheableSentMessageItem(message);
			sentMessageMapCache.put(key, item);
		}
	}

	/**
	 * Clears only the id map. The display list is handled separately by removeFromMessageList, so
	 * callers wanting both must call both.
	 */
	public void removeMessage(MessageDTO message) {
		if (messageMapCache != null) {
			String key = message.getMessageId() + "";
			messageMapCache.remove(key);
		}
	}

	public void removeFromMessageList(MessageDTO message) {
		if (messageListCache != null) {
			messageListCache.removeFromList(message);
		}
	}

	/**
	 * Returns null when the cache is stopped or the id was never set. containsKey is checked
	 * first, so a missing key never reaches the cast.
	 */
	public MessageDTO getMessage(long messageId) {
		MessageDTO ret = null;
		if (messageMapCache != null) {
			String key = messageId + "";
			if (messageMapCache.containsKey(key)) {
				CacheableMessageItem item = (CacheableMessageItem)messageMapCache.get(key);
				ret = item.getMessage();
			}
		}
		return ret;
	}
	public SentMessageDTO getSentMessage(long messageId) {
		SentMessageDTO ret = null;
		if (sentMessageMapCache != null) {
			String key = messageId + "";
			if (sentMessageMapCache.containsKey(key)) {
				CacheableSentMessageItem item = (CacheableSentMessageItem)sentMessageMapCache.get(key);
				ret = item.getMessage();
			}
		}
		return ret;
	}
	
	
	/**
	 * Replaces the filled forms of one holder object. All stored forms for objectId and
	 * formHolderType are removed first, even when the new list is empty; then non-null forms are
	 * added in one batch. A null list leaves the store as it was.
	 */
	public void setFilledFormList(Vector formList,long objectId,int formHolderType) throws Exception {
		if (formList != null) {
			persistenceService.removeFilledFormByFormId(objectId, formHolderType);
			Vector cList = new Vector();
			for (int i=0;i<formList.size();i++) {
				FilledFormDTO filledForm = (FilledFormDTO)formList.elementAt(i);
				if (filledForm != null) {
					CacheableDbFilledForm item = new CacheableDbFilledForm();
					item.setFilledForm(filledForm);
					cList.addElement(item);
				}
			}
			if (cList.size()>0) {
				long t2 = System.currentTimeMillis();
				persistenceService.addFilledFormList(cList);
				t2 = System.currentTimeMillis() - t2;
			}
		}	
	}


    /**
     * Merges filled forms by id. Their ids are collected as Strings, stored forms with those ids
     * are removed in chunks of at most 50, and the non-null forms are added back in one batch.
     * Entries must be non-null, because ids are read before the null check.
     */
    public void setFilledFormList(Vector filledFormList) throws Exception {
        Log.e("MobiDebug"," adding filledFormList "+(filledFormList != null ? filledFormList.size() : 0));
        if (filledFormList != null) {
            Vector items = new Vector();
            Vector idList = new Vector();
            for (int i = 0; i < filledFormList.size(); i++) {
                idList.addElement("" + ((FilledFormDTO) filledFormList.elementAt(i)).getFilledFormId());
            }
            // existing filled forms are removed in batches of at most 50 ids
            int chunkSize = 50;
            // Chunk example: 120 forms give 120/50 = 2, so 3 chunks of 50, 50 and 20 ids. 100
            // forms also give 3 chunks, and the last one is empty but is still passed to
            // removeFilledFormList.
            int idListChunkCount = idList.size() / chunkSize;
            Vector idListChunk = new Vector();
            for (int i = 0; i <= idListChunkCount; i++) {
                idListChunk.addElement(new Vector());
            }
            for (int i = 0; i < idList.size(); i++) {
                int index = i / chunkSize;
                if (index >= idListChunk.size()) {
                    index = idListChunk.size() - 1;
                }
                ((Vector) idListChunk.elementAt(index)).addElement((String) idList.elementAt(i));
            }
            for (int i = 0; i < idListChunk.size(); i++) {
                Vector listChunk = (Vector) idListChunk.elementAt(i);
                persistenceService.removeFilledFormList(listChunk);
            }

            for (int i = 0; i < filledFormList.size(); i++) {
                FilledFormDTO filledForm = (FilledFormDTO) filledFormList.elementAt(i);
                if (filledForm != null) {
                    filledForm.getKey();
                    CacheableDbFilledForm item = new CacheableDbFilledForm();
                    item.setFilledForm(filledForm);
                    items.addElement(item);
                }
            }
            if (items.size() > 0) {
                long t1 = System.currentTimeMillis();
                persistenceService.addFilledFormList(items);
                long t2 = System.currentTimeMillis();
            }
        }
    }

    /**
     * Upserts one filled form. The lookup key combines the filled form id with the form id, holder
     * type and ref id, and the lookup runs only when the filled form id is positive. Forms with an
     * id of zero or less, or with no matching row, are added as new rows.
     */
    public void setFilledForm(FilledFormDTO filledForm) throws Exception {
        if (filledForm != null) {
            CacheableDbFilledForm item = null;
            filledForm.getKey();
            Log.e("MobiDebug"," set filledForm "+" filledFormId: "+filledForm.getFilledFormId()+" formId:"+filledForm.getFormId() +" holderType:"+filledForm.getFormHolderType()+" ref:"+filledForm.getRefId());
            if (filledForm.getFilledFormId() > 0) {
                item = persistenceService.getFilledFormByID(filledForm.getFilledFormId(), filledForm.getFormId(), filledForm.getFormHolderType(), filledForm.getRefId());

            }
            if (item != null) {
                if (item != null) {
                    item.setFilledForm(filledForm);
                }
                persistenceService.updateFilledForm(item);
            } else {
                item = new CacheableDbFilledForm();
                item.setFilledForm(filledForm);
                persistenceService.addFilledForm(item);
            }
        }
    }


    /**
     * Returns the cached customer DTO, or null when no row exists for that id.
     */
    public CustomerDTO getCustomer(long customerId) throws Exception {
        CacheableDbItem customerItem = persistenceService.getCacheableItemByTypeId(customerId, CacheableDbItem.CACHE_OBJ_TYPE_CUSTOMER);
        if (customerItem != null) {
            return ((CacheableDbCustomer) customerItem).getCustomer();
        }
        return null;
    }


    /**
     * Looks the customer up by id and removes that row; the passed DTO and the current time are
     * set on the row first. Does nothing when no row matches.
     */
    public void removeCustomer(CustomerDTO customer) throws Exception {
        if (customer != null) {
            CacheableDbItem customerItem = persistenceService.getCacheableItemByTypeId(customer.getCustomerId(), CacheableDbItem.CACHE_OBJ_TYPE_CUSTOMER);
            if (customerItem != null) {
                CacheableDbCustomer cacheableCustomer = (CacheableDbCustomer) customerItem;
                if (customerItem != null) {
                    cacheableCustomer.setCustomer(customer);
                }
                cacheableCustomer.setCachedDate(System.currentTimeMillis());
                persistenceService.removeCacheableItem(cacheableCustomer);

            }
        }
    }

    /**
     * Upsert keyed by customer id. An existing row is updated in place with a fresh cached date;
     * otherwise a new row is added. Customers with an id of zero or less are logged and not
     * stored.
     */
    public void setCustomer(CustomerDTO customer) throws Exception {
        if (customer != null) {
            if (customer.getCustomerId() > 0) {
                CacheableDbItem cacheableItem = persistenceService.getCacheableItemByTypeId(customer.getCustomerId(), CacheableDbItem.CACHE_OBJ_TYPE_CUSTOMER);
                if (cacheableItem != null) {
                    CacheableDbCustomer cacheableCustomer = (CacheableDbCustomer) cacheableItem;
                    if (cacheableCustomer != null) {
                        cacheableCustomer.setCustomer(customer);
                    }
                    cacheableCustomer.setCachedDate(System.currentTimeMillis());
                    persistenceService.updateCacheableItem(cacheableCustomer);
                } else {
                    CacheableDbCustomer cacheableCustomer = new CacheableDbCustomer();
                    if (customer.getCustomerId() != 0L) {
                        cacheableCustomer.setCustomer(customer);
                        cacheableCustomer.setCachedDate(System.currentTimeMillis());
                        persistenceService.addCacheableItem(cacheableCustomer);
                    }
                }
            } else {
                Log.e("MobiCacheService", "error in adding customer , no customer Id");
            }
        }
    }



    /**
     * Removes by work order id. Unlike removeWorkOrderByID there is no range check, only a null
     * check on the DTO.
     */
    public void removeWorkOrder(WorkOrderDTO workOrder) throws Exception {
        if (workOrder != null) {
            persistenceService.removeWorkOrderByID(workOrder.getWorkOrderId());
        }
    }


    /**
     * Accepts id 0 as well as positive ids; negative ids are ignored.
     */
    public void removeWorkOrderByID(long workOrderId) throws Exception {
        if (workOrderId >= 0) {
            persistenceService.removeWorkOrderByID(workOrderId);
        }
    }

    /**
     * Upsert that always overwrites the cached DTO when a row exists, unlike setWorkOrder, which
     * keeps a cached copy that still needs syncing. Use this when the incoming order must win
     * whatever its sync state.
     */
    public void updateWorkOrder(WorkOrderDTO workOrder) throws Exception {
        if (workOrder != null) {
            if (workOrder.getWorkOrderId() > 0) {
                CacheableDbWorkOrder cacheableWoItem = persistenceService.getWorkOrderByID(workOrder.getWorkOrderId());
                if (cacheableWoItem != null) {
                    cacheableWoItem.setWorkOrder(workOrder);
                    persistenceService.updateWorkOrder(cacheableWoItem);
                } else {
                    CacheableDbWorkOrder cacheableWorkOrder = new CacheableDbWorkOrder();
                    cacheableWorkOrder.setWorkOrder(workOrder);
                    persistenceService.addWorkOrder(cacheableWorkOrder);
                }
            } else {
                Log.e(LOG_TAG, "error in adding workorder , no workorder Id");
            }
        }
    }
    /**
     * Upsert used by setWorkOrderList. The cached DTO is replaced unless the cached copy has
     * unsent changes and the incoming one does not. Ids of zero or less are logged and ignored.
     */
    public void setWorkOrder(WorkOrderDTO workOrder) throws Exception {
        if (workOrder != null) {
            if (workOrder.getWorkOrderId() > 0) {
                CacheableDbWorkOrder cacheableWoItem = persistenceService.getWorkOrderByID(workOrder.getWorkOrderId());
                if (cacheableWoItem != null) {
                    // a cached order that still needs syncing is only replaced by one that needs syncing too
                    if (workOrder.isNeedToSync() || !cacheableWoItem.getWorkOrder().isNeedToSync()) {
                        cacheableWoItem.setWorkOrder(workOrder);
                    }
                    // The row is written back even when its DTO was kept. Example: cached order 7
                    // has needToSync true and a server copy with false arrives. The condition
                    // evaluates to false || false, so the local edit survives.
                    persistenceService.updateWorkOrder(cacheableWoItem);
                } else {
                    CacheableDbWorkOrder cacheableWorkOrder = new CacheableDbWorkOrder();
                    cacheableWorkOrder.setWorkOrder(workOrder);
                    persistenceService.addWorkOrder(cacheableWorkOrder);
                }
            } else {
                Log.e(LOG_TAG, "error in adding workorder , no workorder Id");
            }
        }
    }

    /**
     * Upserts an activity. A positive id is looked up and the existing row updated. Activities
     * with no positive id, or with no stored row yet, are added as new rows with a fixed cache id
     * set before the DTO.
     */
    public void setActivity(ActivityDTO activity) throws Exception {
        if (activity != null) {
            CacheableDbActivity cacheableActivity = null;
            if (activity.getActivityId() > 0) {
                cacheableActivity = persistenceService.getActivityByID(activity.getActivityId());
            }
            if (cacheableActivity != null) {
                cacheableActivity.setActivity(activity);
                persistenceService.updateActivity(cacheableActivity);
            } else {
                cacheableActivity = new CacheableDbActivity();
                cacheableActivity.setActivityId(9223372036854775806L);
                cacheableActivity.setActivity(activity);
                persistenceService.addActivity(cacheableActivity);
            }
        }
    }

    /**
     * Returns the cached work order DTO, or null when no row exists.
     */
    public WorkOrderDTO getWorkOrder(long workOrderId) throws Exception {
        WorkOrderDTO workOrder = null;
        long t1 = System.currentTimeMillis();
        CacheableDbWorkOrder cacheableItem = persistenceService.getWorkOrderByID(workOrderId);
        if (cacheableItem != null) {
            workOrder = cacheableItem.getWorkOrder();
        }
        return workOrder;
    }

    /**
     * Returns the raw row, so callers can inspect or change it together with its cache metadata.
     */
    public CacheableDbWorkOrder getCacheableDbWorkOrder(long workOrderId) throws Exception {
        CacheableDbWorkOrder cacheableItem = persistenceService.getWorkOrderByID(workOrderId);
        return cacheableItem;
    }

    /**
     * All four key parts go to getFilledFormByID, so a form cached under a different holder type
     * or ref id is not found.
     */
    public FilledFormDTO getFilledForm(long filledFormId, long refId, long formId, int formHolderTypeId) throws Exception {
        Log.e("MobiDebug"," get  filledForm "+" filledFormId: "+filledFormId+" formId:"+formId +" holderType:"+formHolderTypeId+" ref:"+refId);
        FilledFormDTO filledForm = null;
        CacheableDbFilledForm cacheableItem = null;
        cacheableItem = persistenceService.getFilledFormByID(filledFormId, formId, formHolderTypeId, refId);
        if (cacheableItem != null) {
            filledForm = cacheableItem.getFilledForm();
        }
        return filledForm;
    }



    /**
     * Adds a message to the in-memory display list unless an equal one is already there, creating
     * the list on first use. atTop true inserts at index 0 (newest first); false appends. Requires
     * start() to have run, because messageListCache is used without a null check.
     */
    public void addToMessageListCache(MessageDTO message, boolean atTop) {
        Vector messageList = null;
        if (messageListCache.getList() == null) {
            messageList = new Vector();
            messageListCache.setList(messageList);
        } else {
            messageList = messageListCache.getList();
        }
        // Duplicate detection uses Vector.contains, i.e. MessageDTO.equals. Two objects for the
        // same id count as duplicates only if equals compares ids.
        if (!messageList.contains(message)) {
            if (atTop) {
                messageList.insertElementAt(message, 0);
            } else {
                messageList.addElement(message);
            }
        }
    }

    /**
     * Same insert rules as addToMessageListCache, for alarms. The alarm list item must exist.
     */
    public void addToAlarmListCache(AlarmDTO alarm, boolean atTop) {
        Vector alarmList = null;
        if (alarmListCache.getList() == null) {
            alarmList = new Vector();
            alarmListCache.setList(alarmList);
        } else {
            alarmList = alarmListCache.getList();
        }
        if (!alarmList.contains(alarm)) {
            if (atTop) {
                alarmList.insertElementAt(alarm, 0);
            } else {
                alarmList.addElement(alarm);
            }
        }
    }

    /**
     * Highest alarm id in the in-memory list, skipping nulls; 0 when the list is missing or empty.
     * Example: ids 3, 9 and 5 give 9.
     */
    public long getMaxAlarmId() {
        long maxAlarmId = 0l;
        Vector alarmList = alarmListCache.getList();
        if (alarmList != null) {
            for (int i = 0; i < alarmList.size(); i++) {
                AlarmDTO alarm = (AlarmDTO) alarmList.elementAt(i);
                if (alarm != null) {
                    long alarmId = alarm.getAlarmId();
                    if (alarmId > maxAlarmId) {
                        maxAlarmId = alarmId;
                    }
                }
            }
        }
        return maxAlarmId;
    }


    public CacheableListItem getTaskListListCache() {
        return taskListListCache;
    }

    public void setTaskListListCache(CacheableListItem taskListListCache) {
        this.taskListListCache = taskListListCache;
    }

    public void setListOfTaskList(Vector listOfTaskList) {
        if (taskListListCache != null) {
            taskListListCache.setList(listOfTaskList);
        }
    }

    public TaskDTO getTask(long taskId) {
        TaskListDTO taskList = null;
        Vector listOfTaskList = taskListListCache.getList();
        if (listOfTaskList != null) {
            for (int i = 0; i < listOfTaskList.size(); i++) {
                taskList = (TaskListDTO) listOfTaskList.elementAt(i);
            }

        }
        return null;
    }

    /**
     * Returns null when the map is absent or holds no list for that id.
     */
    public TaskListDTO getTaskList(long taskListId) {
        TaskListDTO taskList = null;
        if (taskListMapCache != null) {
            taskList = (TaskListDTO) taskListMapCache.get(new Long(taskListId));
        }
        return taskList;
    }


    /**
     * Keeps the display list and the id map in step by adding to both. The list cache must already
     * hold a Vector, or the call throws.
     */
    public void addToListTaskListCache(TaskListDTO taskList) {
        if (taskList != null && taskListMapCache != null) {
            taskListListCache.getList().addElement(taskList);
            taskListMapCache.put(new Long(taskList.getTaskListId()), taskList);
        }
    }

    /**
     * Rebuilds the id map from scratch, so lists missing from listOfTaskList drop out of it. A
     * null argument leaves an empty map.
     */
    public void updateTaskListMapCache(Vector listOfTaskList) {
        taskListMapCache = new Hashtable();
        if (listOfTaskList != null) {
            for (int i = 0; i < listOfTaskList.size(); i++) {
                TaskListDTO taskList = (TaskListDTO) listOfTaskList.elementAt(i);
                // Entries built here are keyed by the id as a Long, the form that getTaskList,
                // removeTask, updateTaskList, addToListTaskListCache and updateTaskListCache use.
                taskListMapCache.put(new Long(taskList.getTaskListId()), taskList);
            }
        }
    }

    /**
     * Removes the task from the TaskListDTO held in the map under the task's list id. Nothing
     * happens when that list is not mapped. The map must exist.
     */
    public void removeTask(TaskDTO task) {
        Long key = new Long(task.getTaskListId());
        if (taskListMapCache.containsKey(key)) {
            TaskListDTO taskList = (TaskListDTO) taskListMapCache.get(key);
            taskList.removeTask(task);
        }

    }

    /**
     * Moves a task between task lists when its list id has changed. It is removed from the old
     * list and added to the new one, and each step runs only when that list is in the map. When
     * the ids are equal, nothing changes.
     */
    public void updateTaskList(TaskDTO task, long oldTaskListId) {
        if (task != null) {
            if (task.getTaskListId() != oldTaskListId) {
                Long oldKey = new Long(oldTaskListId);
                if (taskListMapCache.containsKey(oldKey)) {
                    TaskListDTO taskList = (TaskListDTO) taskListMapCache.get(oldKey);
                    taskList.removeTask(task);
                }
                Long newKey = new Long(task.getTaskListId());
                if (taskListMapCache.containsKey(newKey)) {
                    TaskListDTO taskList = (TaskListDTO) taskListMapCache.get(newKey);
                    taskList.addTask(task);
                }
            }
        }
    }


    /**
     * Uses the id map to find the object to remove from the display list. A list that was never
     * mapped is not removed, even if it sits in taskListListCache.
     */
    public void removeFromListOfTaskList(long taskListId) {
        TaskListDTO taskList = getTaskList(taskListId);
        if (taskListListCache != null && taskList != null) {
            taskListListCache.removeFromList(taskList);
        }

    }


    public CacheableListItem getActivityListCache() {
        return activityListCache;
    }

    public void setActivityListCache(CacheableListItem activityListCache) {
        this.activityListCache = activityListCache;
    }

    public Hashtable getActivityMapCache() {
        return activityMapCache;
    }

    public void setActivityMapCache(Hashtable activityMapCache) {
        this.activityMapCache = activityMapCache;
    }

    public void setActivityList(Vector activityList) {
        if (activityListCache != null) {
            activityListCache.setList(activityList);
        }
    }


    public CacheableCurrentJob getCacheableCurrentActivity() {
        return currentActivity;
    }

    /**
     * Returns the activity wrapped by setCurrentActivity. The 15-minute TTL set there is not
     * checked here, so the value stays until removeCurrentActivity, start() or stop().
     */
    public CurrentActivityDTO getCurrentActivity() {
        CurrentActivityDTO currentActivityDTO = null;
        if (currentActivity != null) {
            currentActivityDTO = currentActivity.getActivity();
        }
        return currentActivityDTO;
    }

    public void removeCurrentActivity() {
        currentActivity = null;
    }


    /**
     * 900000 ms is 15 × 60 × 1000, i.e. 15 minutes. Each call replaces the wrapper and restarts
     * the TTL.
     */
    public void setCurrentActivity(CurrentActivityDTO currentActivityDTO) {
        this.currentActivity = new CacheableCurrentJob(currentActivityDTO);
        this.currentActivity.setTtl(900000L);
    }

    public CacheableListItem getCustomActivityTypeListCache() {
        return customActivityTypeListCache;
    }

    /**
     * Returns stored custom activity types when any exist. Otherwise it falls back to the
     * in-memory list if that has not expired, and returns null (not an empty Vector) when neither
     * source has data. Stored rows must be non-null, since each is dereferenced without a check.
     */
    public Vector getCustomActivityTypeList() throws Exception {
        Vector activityTypeList = new Vector();
        long t1 = System.currentTimeMillis();
        Vector vTypeList = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_ACTIVITY_CUSTOM_TYPE);
        if (vTypeList != null) {
            for (int i = 0; i < vTypeList.size(); i++) {
                CacheableDbCustomActivityType customActivityType = (CacheableDbCustomActivityType) vTypeList.elementAt(i);
                CustomActivityTypeDTO type = customActivityType.getCustomActivityType();
                activityTypeList.addElement(type);
            }
        }

        if (activityTypeList.size() > 0) {
            return activityTypeList;
        }

        if (customActivityTypeListCache != null) {
            if (!customActivityTypeListCache.isExpired() && customActivityTypeListCache.getList() != null) {
                return customActivityTypeListCache.getList();
            }
        }
        return null;
    }

    public void setCustomActivityTypeListCache(CacheableListItem customActivityTypeListCache) {
        this.customActivityTypeListCache = customActivityTypeListCache;
    }

    /**
     * Writes the list to memory and then replaces the stored type. Each entry goes through
     * setCustomActivityType, which, after the removal, adds a fresh row. The memory item must
     * exist, so start() has to have run.
     */
    public void setCustomActivityTypeList(Vector customActivityTypeList) throws Exception {
        customActivityTypeListCache.setList(customActivityTypeList);

        persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_ACTIVITY_CUSTOM_TYPE);
        if (customActivityTypeList != null && customActivityTypeList.size() > 0) {
            for (int i = 0; i < customActivityTypeList.size(); i++) {
                setCustomActivityType((CustomActivityTypeDTO) customActivityTypeList.elementAt(i));
            }
        }
    }




    public CacheableListItem getAssetTrackingTypeListCache() {
        return assetTrackingTypeListCache;
    }

    /**
     * Same store-first, memory-second lookup as getCustomActivityTypeList, over the asset tracking
     * type rows. Returns null when both are empty or the memory copy has expired.
     */
    public Vector getAssetTrackingTypeList() throws Exception {
        Vector activityTypeList = new Vector();
        long t1 = System.currentTimeMillis();
        Vector vTypeList = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_ASSET_TRACKING_TYPE);
        if (vTypeList != null) {
            for (int i = 0; i < vTypeList.size(); i++) {
                CacheableDbAssetTrackingType assetTrackingType = (CacheableDbAssetTrackingType) vTypeList.elementAt(i);
                CustomActivityTypeDTO type = assetTrackingType.getCustomActivityType();
                activityTypeList.addElement(type);
            }
        }

        if (activityTypeList.size() > 0) {
            return activityTypeList;
        }

        if (assetTrackingTypeListCache != null) {
            if (!assetTrackingTypeListCache.isExpired()
                    && assetTrackingTypeListCache.getList() != null) {
                return assetTrackingTypeListCache.getList();
            }
        }

        return null;
    }

    public void setAssetTrackingTypeListCache(CacheableListItem assetTrackingTypeListCache) {
        this.assetTrackingTypeListCache = assetTrackingTypeListCache;
    }

    /**
     * Same memory-then-store replacement as setCustomActivityTypeList, for asset tracking types.
     */
    public void setAssetTrackingTypeList(Vector assetTrackingTypeList) throws Exception {
        assetTrackingTypeListCache.setList(assetTrackingTypeList);
        persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_ASSET_TRACKING_TYPE);
        if (assetTrackingTypeList != null && assetTrackingTypeList.size() > 0) {
            for (int i = 0; i < assetTrackingTypeList.size(); i++) {
                setAssetTrackingType((CustomActivityTypeDTO) assetTrackingTypeList.elementAt(i));
            }
        }
    }


    /**
     * Wraps the settings with an 86,400,000 ms (24-hour) TTL; each call restarts it.
     */
    public void setClientSettings(ClientSettingsDTO clientSettingsDTO) {
        clientSettings = new CacheableClientSettingsItem(clientSettingsDTO);
        clientSettings.setTtl(86400000L);
    }

    /**
     * Returns null when nothing is set or when the 24 hours have passed.
     */
    public ClientSettingsDTO getClientSettings() {
        ClientSettingsDTO clientSettingsDTO = null;
        if (clientSettings != null && !clientSettings.isExpired()) {
            CacheableClientSettingsItem cacheableClientSettingsItem = (CacheableClientSettingsItem) clientSettings;
            clientSettingsDTO = cacheableClientSettingsItem.getClientSettings();
        }
        return clientSettingsDTO;
    }

    /**
     * Wraps the search with the same 24-hour TTL as the client settings; getTaskSearch returns
     * null after expiry.
     */
    public void setTaskSearchItem(TaskSearchDTO taskSearchDTO) {
        this.taskSearchItem = new CacheableTaskSearchItem(taskSearchDTO);
        this.taskSearchItem.setTtl(86400000L);
    }

    public TaskSearchDTO getTaskSearch() {
        TaskSearchDTO taskSearchDTO = null;
        if (taskSearchItem != null && !taskSearchItem.isExpired()) {
            CacheableTaskSearchItem cacheableTaskSearchItem = (CacheableTaskSearchItem) taskSearchItem;
            taskSearchDTO = cacheableTaskSearchItem.getTaskSearch();
        }
        return taskSearchDTO;
    }

    /**
     * Puts or replaces the list in the id map only; taskListListCache is left as it was. The map
     * must exist.
     */
    public void updateTaskListCache(TaskListDTO taskList) {
        if (taskList != null) {
            Long taskListId = new Long(taskList.getTaskListId());
            taskListMapCache.put(taskListId, taskList);
        }
    }

    public void setWorkOrderSearchItem(WorkOrderSearchDTO workOrderSearchDTO) {
        this.workOrderSearchItem = new CacheableWorkOrderSearchItem(workOrderSearchDTO);
        this.workOrderSearchItem.setTtl(86400000L);
    }

    public WorkOrderSearchDTO getWorkOrderSearch() {
        WorkOrderSearchDTO workOrderSearchDTO = null;
        if (workOrderSearchItem != null && !workOrderSearchItem.isExpired()) {
            CacheableWorkOrderSearchItem cacheableWorkOrderSearchItem = (CacheableWorkOrderSearchItem) workOrderSearchItem;
            workOrderSearchDTO = cacheableWorkOrderSearchItem.getWorkOrderSearch();
        }
        return workOrderSearchDTO;
    }

    /**
     * Drops the in-memory customer forms so getCustomerFormsCache reloads, then replaces the
     * stored forms for holder type 2 (cache type 5).
     */
    public void setCustomerFormsCache(Vector customerForms) throws Exception {
        customerFormsCache = null;
        setMobiFormList(customerForms, 2);
    }

    /**
     * Replaces the stored forms of one holder type. The holder type is mapped to its cache type
     * (e.g. 3 becomes 6); an unmapped holder type gives 0 and nothing happens. With a mapped type,
     * the old rows are removed even when the new list is null or empty.
     */
    public void setMobiFormList(Vector mobiForms, int formHolderType) throws Exception{
        int cacheableItemType = getCacheableItemType(formHolderType);
        if (cacheableItemType > 0) {
            persistenceService.removeCacheableItemListByType(cacheableItemType);
            if (mobiForms != null && mobiForms.size() > 0) {
                setMobiFormListToDB(mobiForms, formHolderType);
            }
        }
    }

 
	
	/**
	 * Add mobi form list
	 * @param list
	 * @throws Exception
	 */
	public void addMobiFormList(Vector list) throws Exception {
		// Merges forms into the generic mobi form type. The ids of the incoming forms are removed
		// from the store, then all the forms are added back as one batch. Entries must be
		// non-null; stored forms not in the list stay.
		Vector dbList = new Vector();
		if (list != null && list.size() > 0) {
			Vector formIdList = new Vector();
			for (int i = 0; i < list.size(); i++) {
				MobiFormDTO mobiForm = (MobiFormDTO) list.elementAt(i);
				formIdList.add(mobiForm.getId());
				CacheableDbMobiForm dbMobiForm = new CacheableDbMobiForm();
				dbMobiForm.setMobiForm(mobiForm);
				dbMobiForm.setType(CacheableDbItem.CACHE_OBJ_TYPE_MOBI_FORM);
				dbMobiForm.setCachedDate(System.currentTimeMillis());
				dbList.addElement(dbMobiForm);
			}
			if (!formIdList.isEmpty()) {
				persistenceService.removeCacheaableItemListByIdAndType(formIdList, CacheableDbItem.CACHE_OBJ_TYPE_MOBI_FORM);
			}
			System.currentTimeMillis();
			persistenceService.addCacheableItemListToDB(dbList,
					CacheableDbItem.CACHE_OBJ_TYPE_MOBI_FORM);
			System.currentTimeMillis();
		}
	}

	/**
	 * Add mobi form list
	 * Formholder type is needed
	 * @param list
	 * @param formHolderType
	 * @throws Exception
	 */
	private void setMobiFormListToDB(Vector list, int formHolderType) throws Exception {
		// Builds rows tagged with the holder type and writes them under the mapped cache type. Its
		// only caller, setMobiFormList, has already checked that the mapping is non-zero. An empty
		// list still reaches addCacheableItemListToDB, as an empty batch.
		Vector dbList = new Vector();
		int type = getCacheableItemType(formHolderType);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				MobiFormDTO mobiForm = (MobiFormDTO) list.elementAt(i);
				CacheableDbMobiForm dbMobiForm = new CacheableDbMobiForm();
				dbMobiForm.setMobiForm(mobiForm);
				dbMobiForm.setCachedDate(System.currentTimeMillis());
				dbMobiForm.setFormHolderTypeId(formHolderType);
				dbList.addElement(dbMobiForm);
			}
		}
		System.currentTimeMillis();
		persistenceService.addCacheableItemListToDB(dbList,
				type);
		System.currentTimeMillis();
	}
	
	
	/**
	 * Replace-all for the generic mobi form type, which getMobiForm(long) reads. Null or empty
	 * input leaves the type empty.
	 */
	public void setMobiFormList(Vector list) throws Exception {
		persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_MOBI_FORM);
		if (list != null && list.size() > 0) {
			setMobiFormListToDB(list);
		}
	}

	/**
	 * Public variant with no prior removal: calling it directly appends rows without removing
	 * existing ones.
	 */
	public void setMobiFormListToDB(Vector list) throws Exception {
		Vector dbList = new Vector();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				MobiFormDTO mobiForm = (MobiFormDTO) list.elementAt(i);
				CacheableDbMobiForm dbMobiForm = new CacheableDbMobiForm();
				dbMobiForm.setMobiForm(mobiForm);
				dbMobiForm.setType(CacheableDbItem.CACHE_OBJ_TYPE_MOBI_FORM);
				dbMobiForm.setCachedDate(System.currentTimeMillis());
				dbList.addElement(dbMobiForm);
			}
		}
		System.currentTimeMillis();
		persistenceService.addCacheableItemListToDB(dbList,
				CacheableDbItem.CACHE_OBJ_TYPE_MOBI_FORM);
		System.currentTimeMillis();
	}
	
	
	/*
	 * Client mobi forms
	 * 
	 */

	/**
	 * Set client mobi form list
	 * If formHolderType is 0 or smaller than 0, the whole list is replaced,
	 * otherwise the forms are added to the cached list.
	 * @param list
	 * @param formHolderType
	 * @throws Exception
	 */
	public void setClientMobiFormList(Vector list, int formHolderType) throws Exception {
		// Does nothing for a null or empty list, so existing client forms remain.
		if (list != null && list.size() > 0) {
			if (formHolderType <= 0) {
				persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_CLIENT_MOBI_FORM);
				setClientMobiFormListToDB(list);
			} else {
				addClientMobiFormList(list);
			}
		}
	}
	
	/**
	 * Add client mobi form list
	 * @param list
	 * @throws Exception
	 */
	public void addClientMobiFormList(Vector list) throws Exception {
		// Merges client forms by client mobi form id. Matching stored rows are removed, then the
		// whole list is added back, with each form's holder type and ref id copied onto its row
		// for filtering. Entries must be non-null.
		Vector dbList = new Vector();
		if (list != null && list.size() > 0) {
			Vector formIdList = new Vector();
			for (int i = 0; i < list.size(); i++) {
				ClientMobiFormDTO mobiForm = (ClientMobiFormDTO) list.elementAt(i);
				formIdList.add(mobiForm.getClientMobiFormId());
				CacheableDbClientMobiForm dbMobiForm = new CacheableDbClientMobiForm();
				dbMobiForm.setClientMobiForm(mobiForm);
				dbMobiForm.setFormHolderRefId(mobiForm.getFormHolderRefId());
				dbMobiForm.setFormHolderTypeId(mobiForm.getFormHolderTypeId());
				dbMobiForm.setType(CacheableDbItem.CACHE_OBJ_TYPE_CLIENT_MOBI_FORM);
				dbMobiForm.setCachedDate(System.currentTimeMillis());
				dbList.addElement(dbMobiForm);
			}
			if (!formIdList.isEmpty()) {
				persistenceService.removeCacheaableItemListByIdAndType(formIdList, CacheableDbItem.CACHE_OBJ_TYPE_CLIENT_MOBI_FORM);
			}
			System.currentTimeMillis();
			persistenceService.addCacheableItemListToDB(dbList,
					CacheableDbItem.CACHE_OBJ_TYPE_CLIENT_MOBI_FORM);
			System.currentTimeMillis();
		}
	}

	/**
	 * Builds rows carrying each form's holder type and holder ref id, and adds them without
	 * removing anything; setClientMobiFormList clears the type before calling this.
	 */
	private void setClientMobiFormListToDB(Vector clientMobiFormList) throws Exception {
		Vector dbList = new Vector();
		if (clientMobiFormList != null && clientMobiFormList.size() > 0) {
			for (int i = 0; i < clientMobiFormList.size(); i++) {
				ClientMobiFormDTO formDTO = (ClientMobiFormDTO) clientMobiFormList.elementAt(i);
				CacheableDbClientMobiForm dbClientMobiForm = new CacheableDbClientMobiForm();
				dbClientMobiForm.setClientMobiForm(formDTO);
				dbClientMobiForm.setCachedDate(System.currentTimeMillis());
				dbClientMobiForm.setFormHolderTypeId(formDTO.getFormHolderTypeId());
				dbClientMobiForm.setFormHolderRefId(formDTO.getFormHolderRefId());
				dbList.addElement(dbClientMobiForm);
			}
		}
		System.currentTimeMillis();
		persistenceService.addCacheableItemListToDB(dbList,
				CacheableDbItem.CACHE_OBJ_TYPE_CLIENT_MOBI_FORM);
		System.currentTimeMillis();
	}
	
	/*
	 * Misc
	 * 
	 */
	
	/**
	 * This list is dynamic type of custom status list
	 * @param list
	 * @param entityType
	 * @param entityId
	 * @throws Exception
	 */
	public void setEntityCustomStatusList(Vector list,
			int entityType, long entityId) throws Exception {
		// Replaces the statuses stored for one (entity type, entity id) pair; the removal runs
		// even for a null or empty list. For generic entities, the list is also kept in
		// genericEntityStatusListMap with an 8-hour TTL, replacing the earlier entry.
		// getEntityStatusList uses that entry only when it is non-empty.
		persistenceService.removeEntityItemList(CacheableDbEntityItem.CACHE_OBJ_TYPE_ENTITY_STATUS, entityType, entityId);
		Vector items = new Vector();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				CustomStatusDTO statusDTO = (CustomStatusDTO) list.elementAt(i);
				CacheableDbEntityCustomStatus item = new CacheableDbEntityCustomStatus();
				item.setCustomStatus(statusDTO);
				item.setEntityTypeId(entityType);
				item.setOptionId(entityId);
				items.add(item);
			}
			persistenceService.addEntityItemList(items, CacheableDbEntityItem.CACHE_OBJ_TYPE_ENTITY_STATUS, entityType, entityId);
		}
		if (entityType == EntityType.GENERIC_ENTITY.getId()) {
			CacheableListItem item = new CacheableListItem();
			item.setList(list);
			// 8 hours
			item.setTtl(28800000L);
			genericEntityStatusListMap.put(entityId, item);
			
		}
	}

	
	/**
	 * Set entity category list
	 * @param list
	 * @param entityType
	 * @param entityId
	 * @throws Exception
	 */
	public void setEntityCategoryList(Vector list, int entityType, long entityId) throws Exception {
		// Same replace-then-add scheme as setEntityCustomStatusList, for categories.
		// genericEntityCategoryListMap is the memory tier for generic entities.
		persistenceService.removeEntityItemList(CacheableDbEntityItem.CACHE_OBJ_TYPE_ENTITY_CATEGORY, entityType, entityId);
		Vector items = new Vector();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				IdNameDTO category = (IdNameDTO) list.elementAt(i);
				CacheableDbEntityCategory item = new CacheableDbEntityCategory();
				item.setCategory(category);
				item.setEntityTypeId(entityType);
				item.setOptionId(entityId);
				items.add(item);
			}
			persistenceService.addEntityItemList(items, CacheableDbEntityItem.CACHE_OBJ_TYPE_ENTITY_CATEGORY, entityType, entityId);
		}
		if (entityType == EntityType.GENERIC_ENTITY.getId()) {
			CacheableListItem item = new CacheableListItem();
			item.setList(list);
			// 8 hours
			item.setTtl(28800000L);
			genericEntityCategoryListMap.put(entityId, item);
			
		}
	}
	
	/*
	 *  Form category list uses entity item type 2, optionId is 0
	 */
	public void setFormCategoryList(Vector list) throws Exception {
		persistenceService.removeEntityItemList(2, EntityType.FORMS.getId(), 0L);
		Vector items = new Vector();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				IdNameDTO category = (IdNameDTO) list.elementAt(i);
				CacheableDbEntityCategory item = new CacheableDbEntityCategory();
				item.setCategory(category);
				item.setEntityTypeId(EntityType.FORMS.getId());
				item.setOptionId(0L);
				items.add(item);
			}
			persistenceService.addEntityItemList(items, 2, EntityType.FORMS.getId(), 0L);
		}
	}
	

	/**
	 * Clears all stored folders, then adds the new ones. A null or empty list leaves no folders
	 * stored.
	 */
	public void setDocumentFolderList(Vector list) throws Exception {
		persistenceService.removeDocumentFolderList();
		Vector items = new Vector();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				DocumentFolderDTO documentFolder = (DocumentFolderDTO) list.elementAt(i);
				CacheableDbDocumentFolder item = new CacheableDbDocumentFolder();
				item.setDocumentFolder(documentFolder);
				items.add(item);
			}
			persistenceService.addDocumentFolderList(items);
		}
	}
	

	/**
	 * Replace the cached custom status list of the given custom status type
	 * @param dtoList
	 * @param type
	 * @throws Exception
	 */
	public void setCustomStatusList(Vector dtoList, int type) throws Exception {
		// Example: type 2 maps to cache type 14, so all rows of type 14 are removed and the new
		// statuses are re-added one at a time through setCustomStatus.
		int cachedType = getCacheableItemTypeForCustomStatus(type);
		// Remove the old list before adding the new one
		persistenceService.removeCacheableItemListByType(cachedType);
		Log.e("MobiDebug", "Set custom status list " + type + " size: " + (dtoList != null ? dtoList.size() : 0));
		if (dtoList != null && dtoList.size() > 0) {
			for (int i = 0; i < dtoList.size(); i++) {
				setCustomStatus((CustomStatusDTO) dtoList.elementAt(i), type);
			}
		}
		
		// The memory lists for types 1, 2, 12 and 4 are replaced by new items that have only an
		// 8-hour TTL set here, so any list they previously held is discarded.
		if (type == 1) {
			customerStatusListCache = new CacheableListItem();
			customerStatusListCache.setTtl(28800000L);
		} else if (type == 2) {
			workOrderStatusListCache = new CacheableListItem();
			workOrderStatusListCache.setTtl(28800000L);
		} else if (type == 12) {
			linkedAccountWorkOrderStatusListCache = new CacheableListItem();
			linkedAccountWorkOrderStatusListCache.setTtl(28800000L);
		} else if (type == 4) {
			deliveryItemStatusListCache = new CacheableListItem();
			deliveryItemStatusListCache.setTtl(28800000L);
		}
	}

	/**
	 * Upserts one form under the cache type of its holder type; unmapped holder types are ignored.
	 * An existing row keeps its holder type and gets only the new DTO and cached date.
	 */
	public void setMobiForm(MobiFormDTO mobiForm,
			int formHolderType) throws Exception {
		if (mobiForm != null) {
			int type = getCacheableItemType(formHolderType);
			if (type > 0) {
				CacheableDbItem dbItem = persistenceService.getCacheableItemByTypeId(mobiForm.getId(), type);
				if (dbItem != null) {
					CacheableDbMobiForm item = (CacheableDbMobiForm) dbItem;
					if (item != null) {
						item.setMobiForm(mobiForm);
					}
					item.setCachedDate(System.currentTimeMillis());
					
					persistenceService.updateCacheableItem(item);
				} else {
					CacheableDbMobiForm dbMobiForm = new CacheableDbMobiForm();
					dbMobiForm.setMobiForm(mobiForm);
					dbMobiForm.setCachedDate(System.currentTimeMillis());
					dbMobiForm.setFormHolderTypeId(formHolderType);
					persistenceService.addCacheableItem(dbMobiForm);
				}
			}
		}
	}


	
	/**
	 * Upsert in the generic mobi form type, keyed by form id. This is the row that
	 * getMobiForm(long) and getMobiFormList(long) read.
	 */
	public void setMobiForm(MobiFormDTO mobiForm) throws Exception {
		if (mobiForm != null) {
			CacheableDbItem dbItem = persistenceService.getCacheableItemByTypeId(mobiForm.getId(), CacheableDbItem.CACHE_OBJ_TYPE_MOBI_FORM);
			if (dbItem != null) {
				CacheableDbMobiForm item = (CacheableDbMobiForm) dbItem;
				if (item != null) {
					item.setMobiForm(mobiForm);
				}
				item.setCachedDate(System.currentTimeMillis());
				
				persistenceService.updateCacheableItem(item);
			} else {
				CacheableDbMobiForm dbMobiForm = new CacheableDbMobiForm();
				dbMobiForm.setMobiForm(mobiForm);
				dbMobiForm.setType(CacheableDbItem.CACHE_OBJ_TYPE_MOBI_FORM);
				dbMobiForm.setCachedDate(System.currentTimeMillis());
				persistenceService.addCacheableItem(dbMobiForm);
			}
		}
	}
	
	/**
	 * Upsert keyed by client mobi form id. Holder type and ref id are copied onto the row only
	 * when it is created, so an existing row keeps the values it had.
	 */
	public void setClientMobiForm(ClientMobiFormDTO clientMobiForm) throws Exception {
		if (clientMobiForm != null) {
			CacheableDbItem dbItem = persistenceService.getCacheableItemByTypeId(clientMobiForm.getClientMobiFormId(), CacheableDbItem.CACHE_OBJ_TYPE_CLIENT_MOBI_FORM);
			if (dbItem != null) {
				CacheableDbClientMobiForm item = (CacheableDbClientMobiForm) dbItem;
				if (item != null) {
					item.setClientMobiForm(clientMobiForm);
				}
				item.setCachedDate(System.currentTimeMillis());
				
				persistenceService.updateCacheableItem(item);
			} else {
				CacheableDbClientMobiForm dbClientMobiForm = new CacheableDbClientMobiForm();
				dbClientMobiForm.setClientMobiForm(clientMobiForm);
				dbClientMobiForm.setCachedDate(System.currentTimeMillis());
				dbClientMobiForm.setFormHolderTypeId(clientMobiForm.getFormHolderTypeId());
				dbClientMobiForm.setFormHolderRefId(clientMobiForm.getFormHolderRefId());
				persistenceService.addCacheableItem(dbClientMobiForm);
			}
		}
	}

	
	/**
	 * Upsert keyed by status id under the cache type mapped from entityType. New rows also record
	 * the original custom status type.
	 */
	public void setCustomStatus(CustomStatusDTO customStatus, 
			int entityType) throws Exception {
		if (customStatus != null) {
			int type = getCacheableItemTypeForCustomStatus(entityType);
			CacheableDbItem dbItem = persistenceService.getCacheableItemByTypeId(customStatus.getId(), type);
			if (dbItem != null) {
				CacheableDbCustomStatus item = (CacheableDbCustomStatus) dbItem;
				if (item != null) {
					item.setCustomStatus(customStatus);
				}
				item.setCachedDate(System.currentTimeMillis());
				
				persistenceService.updateCacheableItem(item);
			} else {
				CacheableDbCustomStatus dbCustomStatus = new CacheableDbCustomStatus();
				dbCustomStatus.setCustomStatus(customStatus);
				dbCustomStatus.setCachedDate(System.currentTimeMillis());
				dbCustomStatus.setCustomStatusTypeId(entityType);
				persistenceService.addCacheableItem(dbCustomStatus);
			}
		}
	}

	/**
	 * Upsert keyed by custom activity type id. An existing row gets the new DTO and cached date.
	 */
	public void setCustomActivityType(CustomActivityTypeDTO customActivityType) throws Exception {
		if (customActivityType != null) {
			CacheableDbItem dbItem = persistenceService.getCacheableItemByTypeId(customActivityType.getCustomActivityTypeId(), CacheableDbItem.CACHE_OBJ_TYPE_ACTIVITY_CUSTOM_TYPE);
			if (dbItem != null) {
				CacheableDbCustomActivityType item = (CacheableDbCustomActivityType) dbItem;
				if (item != null) {
					item.setCustomActivityType(customActivityType);
				}
				item.setCachedDate(System.currentTimeMillis());
				persistenceService.updateCacheableItem(item);
			} else {
				CacheableDbCustomActivityType dbCustomActivityType = new CacheableDbCustomActivityType();
				dbCustomActivityType.setCustomActivityType(customActivityType);
				dbCustomActivityType.setCachedDate(System.currentTimeMillis());
				persistenceService.addCacheableItem(dbCustomActivityType);
			}
		}
	}

	/**
	 * Same upsert as setCustomActivityType, but stored under the asset tracking type, so the two
	 * lists stay separate although both hold CustomActivityTypeDTOs.
	 */
	public void setAssetTrackingType(CustomActivityTypeDTO customActivityType) throws Exception {
		if (customActivityType != null) {
			CacheableDbItem dbItem = persistenceService.getCacheableItemByTypeId(customActivityType.getCustomActivityTypeId(), CacheableDbItem.CACHE_OBJ_TYPE_ASSET_TRACKING_TYPE);
			if (dbItem != null) {
				CacheableDbAssetTrackingType item = (CacheableDbAssetTrackingType) dbItem;
				if (item != null) {
					item.setCustomActivityType(customActivityType);
				}
				item.setCachedDate(System.currentTimeMillis());
				persistenceService.updateCacheableItem(item);
			} else {
				CacheableDbAssetTrackingType dbCustomActivityType = new CacheableDbAssetTrackingType();
				dbCustomActivityType.setCustomActivityType(customActivityType);
				dbCustomActivityType.setCachedDate(System.currentTimeMillis());
				persistenceService.addCacheableItem(dbCustomActivityType);
			}
		}
	}

	
	/*
	 * Get and set hot cache
	 * 
	 */

	/**
	 * Set work order form list cache
	 * @param list
	 * @throws Exception
	 */
	public void setWorkOrderFormsCache(Vector list) throws Exception {
		// Drops the memory copy so the next getWorkOrderFormsCache reloads, then replaces the
		// stored forms for holder type 3 (cache type 6).
		this.workOrderFormsCache = null;
		setMobiFormList(list, 3);
	}
	
	/**
	 * Get work order form list cache
	 * @return
	 * @throws Exception
	 */
	public Vector getWorkOrderFormsCache() throws Exception {
		// Memory first. On a miss, the forms for holder type 3 are read from the store and
		// memoized only when non-empty. Returns an empty Vector, not null, when none are stored.
		if (workOrderFormsCache != null && workOrderFormsCache.getList() != null
				&& workOrderFormsCache.getList().size() > 0) {
			return workOrderFormsCache.getList();
		} else {
			Vector list = getMobiFormList(3);
			if (list != null && list.size() > 0) {
				workOrderFormsCache = new CacheableListItem(list);
			}
			return list;
		}
	}

	/**
	 * Set generic entity form list
	 * @param list
	 * @throws Exception
	 */
	public void setGenericEntityFormsCache(Vector list) throws Exception {
		// Same pattern for holder type 18, stored as cache type 28.
		this.genericEntityFormsCache = null;
		setMobiFormList(list, 18);
	}
	
	/**
	 * Get generic entity form list
	 * @return
	 * @throws Exception
	 */
	public Vector getGenericEntityFormsCache() throws Exception {
		if (genericEntityFormsCache != null && genericEntityFormsCache.getList() != null
				&& genericEntityFormsCache.getList().size() > 0) {
			return genericEntityFormsCache.getList();
		} else {
			Vector list = getMobiFormList(18);
			if (list != null && list.size() > 0) {
				genericEntityFormsCache = new CacheableListItem(list);
			}
			return list;
		}
	}

	/**
	 * Set linked account work order form list
	 * @param list
	 * @throws Exception
	 */
	public void setServiceConnectionWorkOrderFormsCache(Vector list) throws Exception {
		// Same pattern for holder type 8, stored as cache type 26.
		this.linkedAccountWorkOrderFormsCache = null;
		setMobiFormList(list, 8);
	}
	
	/**
	 * Get linked account work order form list
	 * @return
	 * @throws Exception
	 */
	public Vector getServiceConnectionWorkOrderFormsCache() throws Exception {
		if (linkedAccountWorkOrderFormsCache != null && linkedAccountWorkOrderFormsCache.getList() != null
				&& linkedAccountWorkOrderFormsCache.getList().size() > 0) {
			return linkedAccountWorkOrderFormsCache.getList();
		} else {
			Vector list = getMobiFormList(8);
			if (list != null && list.size() > 0) {
				linkedAccountWorkOrderFormsCache = new CacheableListItem(list);
			}
			return list;
		}
	}
	
	/**
	 * Get sales order form cache
	 * @return
	 * @throws Exception
	 */
	public Vector getSalesOrderFormsCache() throws Exception {
		// Sales order, product and equipment forms (holder types 7, 5 and 6) have no memory tier
		// and are read from the store on every call.
		return getMobiFormList(7);
	}
	
	
	/**
	 * Get product form cache
	 * @return
	 * @throws Exception
	 */
	public Vector getProductFormsCache() throws Exception {
		return getMobiFormList(5);
	}
	
	
	/**
	 * Set product form cache
	 * @param list
	 * @throws Exception
	 */
	public void setProductFormsCache(Vector list) throws Exception {
		setMobiFormList(list, 5);
	}

	/**
	 * Get equipment form cache
	 * @return
	 * @throws Exception
	 */
	public Vector getEquipmentFormsCache() throws Exception {
		return getMobiFormList(6);
	}
	
	
	/**
	 * Set equipment form cache
	 * @param list
	 * @throws Exception
	 */
	public void setEquipmentFormsCache(Vector list) throws Exception {
		setMobiFormList(list, 6);
	}
	
	
	/**
	 * Get mobi form list from db
	 * @param formHolderType
	 * @return
	 * @throws Exception
	 */
	public Vector getMobiFormList(int formHolderType) throws Exception {
		// The holder type is mapped to its cache type; for an unmapped holder type the store is
		// queried with 0. The int parameter separates this overload from getMobiFormList(long
		// formId), so an int argument such as 3 selects this one.
		Vector list = new Vector();
		int type = getCacheableItemType(formHolderType);
		System.currentTimeMillis();
		Vector formItemList = persistenceService.getCacheableItemListByType(type);
		if (formItemList != null) {
			for (int i = 0; i < formItemList.size(); i++) {
				CacheableDbMobiForm dbMobiForm = (CacheableDbMobiForm) formItemList.elementAt(i);
				list.addElement(dbMobiForm.getMobiForm());
			}
		}
		return list;
	}
	
	/**
	 * Get the mobi form with the given id from db
	 * @return
	 * @throws Exception
	 */
	public Vector getMobiFormList(long formId) throws Exception {
		// Looks up a single form by id in the generic form type and returns it as a Vector of zero
		// or one element. A long argument selects this overload.
		Vector list = new Vector();
		CacheableDbItem item = persistenceService.getCacheableItemByTypeId(formId, CacheableDbItem.CACHE_OBJ_TYPE_MOBI_FORM);
		if (item != null) {
			list.add(((CacheableDbMobiForm) item).getMobiForm());
		}
		return list;
	}
	
	/**
	 * Get all cached mobi forms from db
	 * @return
	 * @throws Exception
	 */
	public Vector getMobiFormList() throws Exception {
		// Returns all forms stored in the generic mobi form type, unwrapped in store order.
		Vector list = new Vector();
		System.currentTimeMillis();
		Vector formItemList = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_MOBI_FORM);
		if (formItemList != null) {
			for (int i = 0; i < formItemList.size(); i++) {
				CacheableDbMobiForm dbMobiForm = (CacheableDbMobiForm) formItemList.elementAt(i);
				list.addElement(dbMobiForm.getMobiForm());
			}
		}
		return list;
	}


    public Vector getClientMobiFormList( int formHolderType ) throws Exception
    {
        // Filters stored client forms by holder type. Zero or less returns all of them; a positive
        // type returns forms of that type, with holder type 3 also taking type 4 forms and type 6
        // also taking type 19 forms. Example: forms of types 3, 4 and 19 with formHolderType 3
        // give the first two.
        Vector result = new Vector();

        System.currentTimeMillis();

        Vector cacheableList = persistenceService.getCacheableItemListByType( CacheableDbItem.CACHE_OBJ_TYPE_CLIENT_MOBI_FORM );

        if ( cacheableList != null )
        {
            for ( int i = 0; i < cacheableList.size(); i++ )
            {
                CacheableDbClientMobiForm item = ( CacheableDbClientMobiForm ) cacheableList.elementAt( i );

                // No two of the three conditions can hold for the same form, so these checks never
                // add one form twice.
                if ( formHolderType <= 0
                        || (formHolderType == item.getClientMobiForm().getFormHolderTypeId()) )
                {
                    result.addElement( item.getClientMobiForm() );
                }

                if ( formHolderType == 3
                        && (item.getClientMobiForm().getFormHolderTypeId() == 4) )
                {
                    result.addElement( item.getClientMobiForm() );
                }

                if ( formHolderType == 6
                        && (item.getClientMobiForm().getFormHolderTypeId() == 19) )
                {
                    result.addElement( item.getClientMobiForm() );
                }

            }
        }

        return result;
    }

    public Vector getCustomStatusList( int customStatusTypeId ) throws Exception
    {
        // Store first: all rows of the mapped cache type are unwrapped and returned when any
        // exist. With none stored, the switch falls back to in-memory lists for types 1, 2, 12 and
        // 4, returning null when the chosen cache is missing, expired or has no list. Other types
        // get the empty Vector.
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
                // Types 15 and 22, written by setAssetTypeList and setUserTypeList, are cast to
                // EntityTypeDTO. Rows of those types must hold that subclass, or the cast throws
                // ClassCastException.
                if(customStatusTypeId == 15 || customStatusTypeId == 22)
                {
                    validCustomStatusList.addElement( ( EntityTypeDTO ) item.getCustomStatus() );
                    Log.e( "MobiDebug", "EntityTypeDTO entityType " +  ( EntityTypeDTO ) item.getCustomStatus()  );
                }
                else
                    validCustomStatusList.addElement( item.getCustomStatus() );
            }
        }

        if ( validCustomStatusList.size() > 0 )
        {

            Log.e( "MobiDebug","custom status list  "+customStatusTypeId+" size="+ validCustomStatusList.size() );
            return validCustomStatusList;
        }

        // Nothing stored in the db: fall back to the in-memory lists
        switch ( customStatusTypeId )
        {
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

        return validCustomStatusList;
    }

    public Vector getDocumentFolderList() throws Exception
    {
        
        // Unwraps the stored document folders in store order. Rows must be non-null.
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
        // For generic entities, the memory map is tried first and used only when its list is
        // non-empty; expiry is not checked. Otherwise, and for other entity types, statuses are
        // read from the entity item store for that entity type and parent id.
        Vector entityCustomStatusList = new Vector();

        long initTime = System.currentTimeMillis();
        
        if(entityTypeId == EntityType.GENERIC_ENTITY.getId() && genericEntityStatusListMap.containsKey(parentEntityId))
        {
            CacheableListItem item = genericEntityStatusListMap.get(parentEntityId);
            if(item != null && item.getList() != null && item.getList().size() > 0)
                return item.getList();
        }

        Vector cacheableTypeAndOptionIdBasedList = persistenceService.getEntityItemList( CacheableDbEntityItem.CACHE_OBJ_TYPE_ENTITY_STATUS,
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
        // Same memory-then-store lookup as getEntityStatusList, for categories. Returns an empty
        // Vector when nothing is found.
        Vector entityCustomStatusList = new Vector();

        long initTime = System.currentTimeMillis();
        
        
        // Generic entity categories are held in genericEntityCategoryListMap, keyed only by
        // parentEntityId.
        if(entityTypeId == EntityType.GENERIC_ENTITY.getId() && genericEntityCategoryListMap.containsKey(parentEntityId))
        {
            CacheableListItem item = genericEntityCategoryListMap.get(parentEntityId);
            if(item != null && item.getList() != null && item.getList().size() > 0)
                return item.getList();
        }

        Vector cacheableTypeAndOptionIdBasedList = persistenceService.getEntityItemList( CacheableDbEntityItem.CACHE_OBJ_TYPE_ENTITY_CATEGORY,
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
        // Reads the form categories that setFormCategoryList stored under entity item type 2,
        // entity type FORMS and option id 0.
        Vector entityCustomStatusList = new Vector();

        System.currentTimeMillis();
        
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


    /**
     * These wrappers pass a fixed custom status type, which getCacheableItemTypeForCustomStatus
     * maps to the stored type: 1 to 13, 16 to 38, 17 to 40, 23 to 50, 2 to 14, 12 to 27 and 3 to
     * 15.
     */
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

    /**
     * Generic entity statuses and categories are stored per parent entity and mirrored in the
     * in-memory maps by setEntityCustomStatusList and setEntityCategoryList.
     */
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
    

	/**
	 * Entity-scoped status lists for assets, sales order returns, expenses, estimates, purchase
	 * requests and purchase orders. Each is stored under its EntityType id and the parent entity
	 * id, with no memory tier.
	 */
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
    	setEntityCategoryList( categoryList, EntityType.EXPENSE.getId(), parentEntityId );
	
}
	
	
    /**
     * Delivery item statuses are type 4, cache type 25. setCustomStatusList also resets
     * deliveryItemStatusListCache for this type.
     */
    public void setDeliveryItemCustomStatusList( Vector customStatusList )
            throws Exception
    {
        setCustomStatusList( customStatusList,
                4 );
    }
    
    /**
     * Work order, asset and user types reuse the custom status storage as types 11, 15 and 22
     * (cache types 16, 30 and 49). The getters below read them back, with types 15 and 22 cast to
     * EntityTypeDTO.
     */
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
    
    /**
     * Vendors are stored as custom status type 25, cache type 53.
     */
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
	 * Job costing categories are read with parent id 0, so only categories stored under parent 0
	 * are found.
	 */
	public Vector getJobCostingCategoryList( )
	throws Exception
    {
    	return getEntityCategoryList( EntityType.EXPENSE.getId(), 0 ); 
	
    }
	
	/**
	 * Getters by type number. getCustomStatusList does the store-first lookup, and only types 1,
	 * 2, 12 and 4 get a memory fallback.
	 */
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

    /**
     * Memory first, then holder type 2 from the store, memoized only when non-empty.
     */
    public Vector getCustomerFormsCache() throws Exception
    {

        if ( customerFormsCache != null && customerFormsCache.getList() != null
                && customerFormsCache.getList().size() > 0 )
        {
            return customerFormsCache.getList();
        }

        Vector cache = getMobiFormList( 2 );

        if ( cache != null && cache.size() > 0 )
        {
            customerFormsCache = new CacheableListItem( cache );
        }

        return cache;
    }

    /**
     * Drops the memory copy and replaces the stored forms for holder type 1 (cache type 4).
     */
    public void setStandAloneFormsCache( Vector list ) throws Exception
    {

        standAloneFormsCache = null;
        setMobiFormList( list, 1 );

    }
    
    /**
     * Sales order forms (holder type 7, cache type 10) have no memory copy to reset.
     */
    public void setSalesOrderFormsCache( Vector list ) throws Exception
    {

        setMobiFormList( list, 7 );

    }

    /**
     * Same memory-then-store lookup for holder type 1, memoized only when non-empty.
     */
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

    /**
     * Looks the form up in the generic mobi form type only. Forms stored only under a
     * holder-specific type are not found here.
     */
    public MobiFormDTO getMobiForm( long formId ) throws Exception
    {

        CacheableDbMobiForm cacheableDbMobiForm = null;
        CacheableDbItem cacheableDbItem = persistenceService.getCacheableItemByTypeId( formId,
                CacheableDbItem.CACHE_OBJ_TYPE_MOBI_FORM );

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

    /**
     * Resolves a client form to its underlying MobiFormDTO: reads the client row, then looks up
     * getMobiFormId in the generic form type. Returns null when either step finds nothing.
     */
    public MobiFormDTO getClientMobiForm( long clientMobiFormId ) throws Exception
    {

        CacheableDbClientMobiForm cacheableDbClientMobiForm = null;
        CacheableDbItem cacheableDbItem = persistenceService.getCacheableItemByTypeId( clientMobiFormId,
                CacheableDbItem.CACHE_OBJ_TYPE_CLIENT_MOBI_FORM );

        if ( cacheableDbItem != null )
        {
            cacheableDbClientMobiForm = ( CacheableDbClientMobiForm ) cacheableDbItem;
            return getMobiForm( cacheableDbClientMobiForm.getClientMobiForm().getMobiFormId() );
        }
        else
        {
            return null;
        }
    }


    /**
     * Null lookups and a stopped cache are ignored. A later lookup with the same field id and key
     * replaces the earlier one.
     */
    public void addFieldLookup( FieldLookupDTO lookup, String key )
    {
        if ( lookup != null )
        {
            String lookupKey = lookup.getMobiFormFieldId() + "_" + key;

            if ( fieldLookupCache != null )
            {
                fieldLookupCache.put( lookupKey, lookup );
            }
        }
    }

    /**
     * Field ids of zero or less always give null, because no key is built for them.
     */
    public FieldLookupDTO getFieldLookup( long mobiFormFieldId, String key )
    {
        FieldLookupDTO lookup = null;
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
    
    /**
     * Records the server id that a locally created customer's sync id resolved to; a second call
     * for the same sync id overwrites it. Requires start(), because the map is used without a null
     * check.
     */
    public void putSyncIdRealCustomerId(long syncId , long id)
    {
        syncIdRealCustomerIdMap.put(new Long(syncId), new Long(id));
    }
    
    /**
     * Returns 0 when the sync id has no mapping, so 0 means "not yet known".
     */
    public long getRealCustomerId(long syncId)
    {
        Long id = new Long(syncId);
        if(syncIdRealCustomerIdMap.containsKey(id))
        {
            return ((Long)syncIdRealCustomerIdMap.get(id)).longValue();
        }
        
        return 0;
    }

    /**
     * Same mapping for generic entities. This map survives stop().
     */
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
        
        return 0;
    }

    /**
     * Null items and a stopped cache are ignored. Re-adding a key overwrites its object id.
     */
    public void addInSyncProcess(SyncableItem  syncableItem)
    {
        if(inSyncProcessMap != null && syncableItem != null)
        {
            inSyncProcessMap.put(syncableItem.getUniqueKey(), new Long(syncableItem.getSyncableObjId()));
        }
    }
    
    /**
     * True only while the key is registered by addInSyncProcess and not yet removed.
     */
    public boolean ifInSyncProcess(String key)
    {
        boolean result = false;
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

    /**
     * Adds a new row with the given id as its cache id, without looking for an existing row first.
     * Persistence errors are swallowed, so a failed write is silent.
     */
    public void setGeoTag(long id, GeoTagDTO geoTagDTO)
    {
        CacheableGeoTag wrapper = new CacheableGeoTag();
        wrapper.setCachedDate(System.currentTimeMillis());
        wrapper.setGeoTag(geoTagDTO);
        wrapper.setCacheId(id);

        try
        {
            persistenceService.addCacheableItem(wrapper);
        }
        catch(Exception ex)
        {

        }
    }

    /**
     * Returns null when no row exists, when the row is not a CacheableGeoTag, or when the lookup
     * throws.
     */
    public GeoTagDTO getGeoTag(long id)
    {
        try
        {
            CacheableDbItem wrapper = persistenceService.getCacheableItemByTypeId(id, CacheableDbItem.CACHE_OBJ_TYPE_GEOTAG);
            if(wrapper != null && wrapper instanceof CacheableGeoTag)
            {
                return ((CacheableGeoTag)wrapper).getGeoTag();
            }
        }
        catch(Exception ex)
        {
            ;
        }
        
        return null;
    }

    /**
     * Removes the geotag row if present; errors are swallowed.
     */
    public void removeGeoTag(long id)
    {
        try
        {
            CacheableDbItem wrapper = persistenceService.getCacheableItemByTypeId(id, CacheableDbItem.CACHE_OBJ_TYPE_GEOTAG);
            if(wrapper != null && wrapper instanceof CacheableGeoTag)
            {
                persistenceService.removeCacheableItem(wrapper);
            }
        }
        catch(Exception ex)
        {
            ;
        }
    }

    /**
     * The current sales order is held in memory only. It is null after removeCurrentSalesOrder,
     * start() or stop().
     */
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
        this.currentSalesOrder = null;
    }
    
    /**
     * The current return is reset by neither start() nor stop(), only by
     * removeCurrentSalesOrderReturn or by setting a new one.
     */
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


	public void removeCurrentSalesOrderReturn(){
		currentSalesOrderReturn=null;
	}
	
	/**
	 * Replaces the user's product list. The removal runs first and unconditionally, so a null or
	 * empty list leaves no user products stored. Otherwise non-null products are added in one
	 * batch, with the current time as their cached date.
	 */
	public void setUserProductList( Vector itemList) throws Exception{
		persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_USERPRODUCT);
    	if(itemList!=null&&itemList.size()>0){	
    		Log.e("MobiDebug","setting user products in cache " + itemList.size());
    		Vector dbProductList=new Vector();
    		for(int i=0;i<itemList.size();i++){
    			ProductDTO productDTO=(ProductDTO)itemList.elementAt(i);
    			if(productDTO!=null){
    				CacheableDbUserProduct cacheableDbProduct=new CacheableDbUserProduct();
    				cacheableDbProduct.setProduct(productDTO);
    				cacheableDbProduct.setCachedDate(System.currentTimeMillis());
    				dbProductList.addElement(cacheableDbProduct);
    			}
    		}
    		if(dbProductList.size()>0){
    			long t1=System.currentTimeMillis();
    			persistenceService.addCacheableItemListToDB(dbProductList,CacheableDbItem.CACHE_OBJ_TYPE_USERPRODUCT);
    			long t2=System.currentTimeMillis();
    		}
    	}
	}
	
	/**
	 * Merges products by product id instead of replacing the type. Matching rows are removed and
	 * the non-null products re-added, so products not in the search result stay cached.
	 */
	public void setSearchUserProductList( Vector itemList) throws Exception{
    	if(itemList!=null&&itemList.size()>0){	
    		Vector dbProductList=new Vector();
    		Vector productIds=new Vector();
    		for(int i=0;i<itemList.size();i++){
    			ProductDTO productDTO=(ProductDTO)itemList.elementAt(i);
    			if(productDTO!=null){
    				CacheableDbUserProduct cacheableDbProduct=new CacheableDbUserProduct();
    				cacheableDbProduct.setProduct(productDTO);
    				cacheableDbProduct.setCachedDate(System.currentTimeMillis());
    				dbProductList.addElement(cacheableDbProduct);
    				productIds.addElement(productDTO.getProductId());
    			}
    		}
    		if(productIds.size()>0){
				persistenceService.removeCacheaableItemListByIdAndType(productIds,CacheableDbItem.CACHE_OBJ_TYPE_USERPRODUCT);
    		}
    		if(dbProductList.size()>0){
    			long t1=System.currentTimeMillis();
    			persistenceService.addCacheableItemListToDB(dbProductList,CacheableDbItem.CACHE_OBJ_TYPE_USERPRODUCT);
    			long t2=System.currentTimeMillis();
    		}
    	}
	}
	
	/**
	 * Wraps the stored user products in a new list item and never returns null; with nothing
	 * stored, the item holds null. The update time is the cached date of the last row read, so it
	 * reflects whichever row the store returns last. Rows must be non-null.
	 */
	public CacheableListItem getUserProductList() throws Exception{
		CacheableListItem cacheableListItem=null;
		long t1=System.currentTimeMillis();
		Vector dbItemList=persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_USERPRODUCT);
		long t2=System.currentTimeMillis();
		if(dbItemList!=null&&dbItemList.size()>0){
			Vector productList=new Vector();
			long lastUpdateTime=0;
			for(int i=0;i<dbItemList.size();i++){
				CacheableDbUserProduct cacheableDbProduct=(CacheableDbUserProduct)dbItemList.elementAt(i);
				lastUpdateTime=cacheableDbProduct.getCachedDate();
				ProductDTO productDTO=cacheableDbProduct.getProduct();
				productList.addElement(productDTO);
			}
			cacheableListItem=new CacheableListItem(productList);
			if(lastUpdateTime>0){
				cacheableListItem.setUpdateTime(lastUpdateTime);
			}
		}else{
			cacheableListItem=new CacheableListItem(null);
		}
		return cacheableListItem;
	}
	
	
		
	
	/**
	 * Returns all stored pending orders in store order. Rows must be non-null, but a null DTO
	 * inside one is passed through.
	 */
	public Vector getUserPendingOrderList() throws Exception{
		Vector pendingOrderList=new Vector();
		long t1=System.currentTimeMillis();
		Vector dbItemList=persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_ORDERNOW);
		long t2=System.currentTimeMillis();
		if(dbItemList!=null){
			for(int i=0;i<dbItemList.size();i++){
				CacheableDbOrderNow cachableOrderNow=(CacheableDbOrderNow)dbItemList.elementAt(i);
				pendingOrderList.addElement(cachableOrderNow.getSalesOrder());
			}
		}
		return pendingOrderList;
	}
	
	/**
	 * Returns the stored sales order returns whose DTO is non-null and still needs syncing.
	 */
	public Vector getPendingSalesOrderReturnList() throws Exception {
		Vector returnList = new Vector();
		long t1 = System.currentTimeMillis();
		Vector dbItemList = persistenceService
				.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_SALES_ORDER_RETURN);
		long t2 = System.currentTimeMillis();
		if (dbItemList != null) {
			for (int i = 0; i < dbItemList.size(); i++) {
				CacheableDbSalesReturn cacheableDbSalesReturn = (CacheableDbSalesReturn) dbItemList
						.elementAt(i);
				SalesOrderReturnDTO returnDTO = cacheableDbSalesReturn
						.getSalesOrderReturn();
				if (returnDTO != null && returnDTO.isNeedToSync()) {
					returnList.addElement(cacheableDbSalesReturn
							.getSalesOrderReturn());
				}

			}
		}
		return returnList;
	}
	
	/**
	 * Returns pending orders whose customer id equals customerId; orders without a customer are
	 * skipped.
	 */
	public Vector getUserPendingOrderListForCustomer(long customerId) throws Exception{
		Vector pendingOrderList=new Vector();
		long t1=System.currentTimeMillis();
		Vector dbItemList=persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_ORDERNOW);
		long t2=System.currentTimeMillis();
		if(dbItemList!=null){
			for(int i=0;i<dbItemList.size();i++){
				CacheableDbOrderNow cachableOrderNow=(CacheableDbOrderNow)dbItemList.elementAt(i);
				if(cachableOrderNow!=null&&cachableOrderNow.getSalesOrder()!=null&&cachableOrderNow.getSalesOrder().getCustomer()!=null&&cachableOrderNow.getSalesOrder().getCustomer().getCustomerId()==customerId){
					pendingOrderList.addElement(cachableOrderNow.getSalesOrder());
				}
			}
		}
		return pendingOrderList;
	}
	
	/**
	 * Returns pending orders created today and deletes older ones as a side effect, keyed by sales
	 * order id as a String. Example: with orders created today and two days ago, the first is
	 * returned and the second removed. Orders with a created date of zero or less are neither
	 * returned nor removed.
	 */
	public Vector getUserPendingOrderListForToday() throws Exception{
		Vector pendingOrderList=new Vector();
		long t1=System.currentTimeMillis();
		Vector orderIdsForRemoval=new Vector();
		Vector dbItemList=persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_ORDERNOW);
		long t2=System.currentTimeMillis();
		if(dbItemList!=null){
			for(int i=0;i<dbItemList.size();i++){
				CacheableDbOrderNow cachableOrderNow=(CacheableDbOrderNow)dbItemList.elementAt(i);
				if(cachableOrderNow!=null&&cachableOrderNow.getSalesOrder()!=null&&cachableOrderNow.getSalesOrder().getCreatedDate()>0){
					if(DateUtils.isToday(new Date(cachableOrderNow.getSalesOrder().getCreatedDate()))){
						pendingOrderList.addElement(cachableOrderNow.getSalesOrder());
					}else{
						orderIdsForRemoval.addElement(""+cachableOrderNow.getSalesOrder().getSalesOrderId());
					}
				}
			}
		}
		if(orderIdsForRemoval.size()>0){
			persistenceService.removeCacheaableItemListByKeyAndType(orderIdsForRemoval, CacheableDbItem.CACHE_OBJ_TYPE_ORDERNOW);
		}
		return pendingOrderList;
	}
	
	
	
	
	/**
	 * Same today-only filter and pruning, over the online sales order type.
	 */
	public Vector getUserOnlineOrderListForToday() throws Exception{
		Vector pendingOrderList=new Vector();
		long t1=System.currentTimeMillis();
		Vector orderIdsForRemoval=new Vector();
		Vector dbItemList=persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_SALES_ORDER_ONLINE);
		long t2=System.currentTimeMillis();
		if(dbItemList!=null){
			Log.d("MobiDebug","The offline sales order list size is "+dbItemList.size());
			for(int i=0;i<dbItemList.size();i++){
				CacheableDbOrderOnline cachableOrderOnline=(CacheableDbOrderOnline)dbItemList.elementAt(i);
				if(cachableOrderOnline!=null&&cachableOrderOnline.getSalesOrder()!=null&&cachableOrderOnline.getSalesOrder().getCreatedDate()>0){
					if(DateUtils.isToday(new Date(cachableOrderOnline.getSalesOrder().getCreatedDate()))){
						pendingOrderList.addElement(cachableOrderOnline.getSalesOrder());
					}else{
						orderIdsForRemoval.addElement(""+cachableOrderOnline.getSalesOrder().getSalesOrderId());
					}
				}
			}
		}
		if(orderIdsForRemoval.size()>0){
			persistenceService.removeCacheaableItemListByKeyAndType(orderIdsForRemoval, CacheableDbItem.CACHE_OBJ_TYPE_SALES_ORDER_ONLINE);
		}
		return pendingOrderList;
	}
	
		
	/**
	 * Orders with needToSync set are returned. When remove is true they are also deleted from the
	 * store by sales order id, leaving the caller holding the only copy.
	 */
	public Vector getPendingOnlineOrderList(boolean remove) throws Exception{
		Vector pendingOrderList=new Vector();
		long t1=System.currentTimeMillis();
		Vector orderIdsForRemoval=new Vector();
		Vector dbItemList=persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_SALES_ORDER_ONLINE);
		long t2=System.currentTimeMillis();
		if(dbItemList!=null){
			for(int i=0;i<dbItemList.size();i++){
				CacheableDbOrderOnline cachableOrderOnline=(CacheableDbOrderOnline)dbItemList.elementAt(i);
				if(cachableOrderOnline!=null&&cachableOrderOnline.getSalesOrder()!=null&&cachableOrderOnline.getSalesOrder().isNeedToSync()){
					pendingOrderList.addElement(cachableOrderOnline.getSalesOrder());
					orderIdsForRemoval.addElement(""+cachableOrderOnline.getSalesOrder().getSalesOrderId());
				}
			}
		}
		if(remove&&orderIdsForRemoval.size()>0){
			persistenceService.removeCacheaableItemListByKeyAndType(orderIdsForRemoval, CacheableDbItem.CACHE_OBJ_TYPE_SALES_ORDER_ONLINE);
		}
		return pendingOrderList;
	}
		
	
	
	/**
	 * Returns the load events that still need syncing. When remove is true and at least one was
	 * found, the whole load event type is removed, including rows that did not need syncing.
	 */
	public Vector getPendingLoadEventList(boolean remove) throws Exception{
		Vector pendingEventList=new Vector();
		long t1=System.currentTimeMillis();
		Vector cacheIdsForRemoval=new Vector();
		Vector dbItemList=persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_LOAD_EVENT);
		long t2=System.currentTimeMillis();
		Log.e("MobiDebug","in getPendingLoadEventList " );
		if(dbItemList!=null){
			Log.e("MobiDebug","found getPendingLoadEventList size " + dbItemList.size());	
			for(int i=0;i<dbItemList.size();i++){
				CacheableDbLoadEvent cachableLoadEvent=(CacheableDbLoadEvent)dbItemList.elementAt(i);
				if(cachableLoadEvent!=null&&cachableLoadEvent.getLoadEvent()!=null
						&&cachableLoadEvent.getLoadEvent().isNeedToSync()){
					pendingEventList.addElement(cachableLoadEvent.getLoadEvent());
					cacheIdsForRemoval.addElement(""+cachableLoadEvent.getCacheId());
					Log.e("MobiDebug","getPendingLoadEventList removing loadEventId " + cachableLoadEvent.getLoadEvent().getLoadEventId());
					
				}
			}
		}
		if(remove&&cacheIdsForRemoval.size()>0){
			Log.e("MobiDebug","removing getPendingLoadEventList size " + cacheIdsForRemoval.size());
			 persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_LOAD_EVENT);
		}
		Log.e("MobiDebug","returning getPendingLoadEventList size " + pendingEventList.size());
		return pendingEventList;
	}
	
	/**
	 * Upserts a pending order, keyed by its sales order id or, when that id is 0, by its device
	 * local id. Example: id 0 with device local id 55 is stored and looked up under 55.
	 */
	public void setPendingSalesOrder(SalesOrderDTO salesOrder) throws Exception{
		if(salesOrder!=null){
			long id=salesOrder.getSalesOrderId();
			if(id==0){
				id=salesOrder.getDeviceLocalId();
			}
			Log.d(LOG_TAG,"saving sales order to db "+id);
			CacheableDbItem cacheableDbItem=persistenceService.getCacheableItemByTypeId(id,CacheableDbItem.CACHE_OBJ_TYPE_ORDERNOW);
			if(cacheableDbItem!=null){
				CacheableDbOrderNow cacheableDbOrderNow=(CacheableDbOrderNow)cacheableDbItem;
				if(cacheableDbOrderNow!=null){
					cacheableDbOrderNow.setSalesOrder(salesOrder);
				}
				cacheableDbOrderNow.setCachedDate(System.currentTimeMillis());
				persistenceService.updateCacheableItem(cacheableDbOrderNow);
			}else{
				CacheableDbOrderNow cacheableDbOrderNow=new CacheableDbOrderNow();
				cacheableDbOrderNow.setSalesOrder(salesOrder);
				cacheableDbOrderNow.setCachedDate(System.currentTimeMillis());
				persistenceService.addCacheableItem(cacheableDbOrderNow);
			}
		}
		// The memory copy is replaced even when salesOrder is null; in that case it wraps null.
		currentSalesOrder=new CacheableSalesOrderItem(salesOrder);
	}
	
	
	/**
	 * Upsert into the online order type, keyed by sales order id only; there is no fallback to the
	 * device local id here.
	 */
	public void saveSalesOrder(SalesOrderDTO salesOrder) throws Exception{
		if(salesOrder!=null){
			long id=salesOrder.getSalesOrderId();
			CacheableDbItem cacheableDbItem=persistenceService.getCacheableItemByTypeId(id,CacheableDbItem.CACHE_OBJ_TYPE_SALES_ORDER_ONLINE);
			if(cacheableDbItem!=null){
				CacheableDbOrderOnline cacheableDbOrderOnline=(CacheableDbOrderOnline)cacheableDbItem;
				cacheableDbOrderOnline.setCachedDate(System.currentTimeMillis());
				cacheableDbOrderOnline.setSalesOrder(salesOrder);
				persistenceService.updateCacheableItem(cacheableDbOrderOnline);
			}else{
				CacheableDbOrderOnline cacheableDbOrderOnline=new CacheableDbOrderOnline();
				cacheableDbOrderOnline.setCachedDate(System.currentTimeMillis());
				cacheableDbOrderOnline.setSalesOrder(salesOrder);
				persistenceService.addCacheableItem(cacheableDbOrderOnline);
			}
		}
	}

	/**
	 * Returns null for ids of zero or less or when no row exists.
	 */
	public SalesOrderReturnDTO getSalesReturn(long id) throws Exception {
		SalesOrderReturnDTO salesOrderReturnDTO = null;
		if (id > 0) {
			CacheableDbItem cacheableDbItem = persistenceService
					.getCacheableItemByTypeId(id,
							CacheableDbItem.CACHE_OBJ_TYPE_SALES_ORDER_RETURN);
			if (cacheableDbItem != null) {
				CacheableDbSalesReturn cacheableDbSalesReturn = (CacheableDbSalesReturn) cacheableDbItem;
				if (cacheableDbSalesReturn != null) {
					salesOrderReturnDTO = cacheableDbSalesReturn
							.getSalesOrderReturn();
				}
			}
		}
		return salesOrderReturnDTO;
	}

	
	/**
	 * Removes the pending order stored under its id, or under its device local id when the id is
	 * 0. With update true, the quantities on the stored copy's invoice items are added back to
	 * local stock through updateLocalInventory with remove false.
	 */
	public void removeSalesOrder(SalesOrderDTO salesOrder, boolean update) throws Exception{
		if(salesOrder!=null){
			long id=salesOrder.getSalesOrderId();
			if(id==0){
				id=salesOrder.getDeviceLocalId();
			}
			CacheableDbItem cacheableDbItem=persistenceService.getCacheableItemByTypeId(id,CacheableDbItem.CACHE_OBJ_TYPE_ORDERNOW);
			if(cacheableDbItem!=null){
				CacheableDbOrderNow cacheableDbOrderNow= (CacheableDbOrderNow)cacheableDbItem;
				persistenceService.removeCacheableItem(cacheableDbOrderNow);
				if(update){
					Vector invoiceItemList=cacheableDbOrderNow.getSalesOrder().getInvoiceItemList();
					if(invoiceItemList!=null){
						for(int i=0;i<invoiceItemList.size();i++){
							InvoiceItemDTO invoiceItem=(InvoiceItemDTO)invoiceItemList.get(i);
							// Only positive quantities are restored, and the stored copy, not the
							// caller's DTO, supplies the items.
							if(invoiceItem.getQuantity()>0){
								updateLocalInventory(invoiceItem.getProductId(),invoiceItem.getQuantity() ,invoiceItem.getSerialNumbers(),false);
							}
						}
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Upsert keyed by return id with no device-local-id fallback, whereas removeSalesOrderReturn
	 * does fall back.
	 */
	public void saveSalesOrderReturn(SalesOrderReturnDTO salesOrderReturn) throws Exception {
		if (salesOrderReturn != null) {
			long id = salesOrderReturn.getSalesOrderReturnId();
			CacheableDbItem cacheableDbItem = persistenceService
					.getCacheableItemByTypeId(id,
							CacheableDbItem.CACHE_OBJ_TYPE_SALES_ORDER_RETURN);
			if (cacheableDbItem != null) {
				CacheableDbSalesReturn cacheableDbSalesReturn = (CacheableDbSalesReturn) cacheableDbItem;
				cacheableDbSalesReturn.setCachedDate(System
						.currentTimeMillis());
				cacheableDbSalesReturn.setSalesOrderReturn(salesOrderReturn);
				persistenceService.updateCacheableItem(cacheableDbSalesReturn);
			} else {
				CacheableDbSalesReturn cacheableDbOrderOnline = new CacheableDbSalesReturn();
				cacheableDbOrderOnline.setCachedDate(System.currentTimeMillis());
				cacheableDbOrderOnline.setSalesOrderReturn(salesOrderReturn);
				persistenceService.addCacheableItem(cacheableDbOrderOnline);
			}
		}
	}
	
	
	
	
	/**
	 * Removes the stored return. With update true, each positive return quantity is taken out of
	 * local stock again (remove true), the opposite direction to removeSalesOrder.
	 */
	public void removeSalesOrderReturn(SalesOrderReturnDTO salesReturn,
			boolean update) throws Exception {
		if (salesReturn != null) {
			long id = salesReturn.getSalesOrderReturnId();
			if (id == 0) {
				id = salesReturn.getDeviceLocalId();
			}
			CacheableDbItem cacheableDbItem = persistenceService
					.getCacheableItemByTypeId(id,
							CacheableDbItem.CACHE_OBJ_TYPE_SALES_ORDER_RETURN);
			if (cacheableDbItem != null) {
				CacheableDbSalesReturn cacheableDbSalesReturn = (CacheableDbSalesReturn) cacheableDbItem;
				persistenceService.removeCacheableItem(cacheableDbSalesReturn);
				if (update) {
					Vector returnItemList = cacheableDbSalesReturn
							.getSalesOrderReturn().getReturnItemList();
					if (returnItemList != null) {
						for (int i = 0; i < returnItemList.size(); i++) {
							ReturnItemDTO returnItem = (ReturnItemDTO) returnItemList
									.get(i);
							if (returnItem.getQuantity() > 0) {
								updateLocalInventory(
										returnItem.getProductId(),
										returnItem.getQuantity(),
										returnItem.getSerialNumbers(), true);
							}
						}
					}
				}
			}
		}
	}

	
	
	/**
	 * Removes the online order row found by id, or by device local id when the id is 0. No
	 * inventory is adjusted here.
	 */
	public void removeOnlineSalesOrder(SalesOrderDTO salesOrder, boolean update) throws Exception{
		if(salesOrder!=null){
			long id=salesOrder.getSalesOrderId();
			if(id==0){
				id=salesOrder.getDeviceLocalId();
			}
			CacheableDbItem cacheableDbItem=persistenceService.getCacheableItemByTypeId(id,CacheableDbItem.CACHE_OBJ_TYPE_SALES_ORDER_ONLINE);
			if(cacheableDbItem!=null){
				CacheableDbOrderOnline cacheableDbOrderOnline= (CacheableDbOrderOnline)cacheableDbItem;
				persistenceService.removeCacheableItem(cacheableDbOrderOnline);
			}
		}
	}
	
	
	/**
	 * Adjusts a cached user product's quantity and serial list and writes the product back;
	 * unknown product ids are ignored. Example: quantity 10 with remove and 3 gives 7; without
	 * remove it gives 13.
	 */
	public void updateLocalInventory(long productId,double quantity,String serialNumbers,boolean remove) throws Exception{
		long t1=System.currentTimeMillis();
		CacheableDbItem cacheableDbItem=persistenceService.getCacheableItemByTypeId(productId,CacheableDbItem.CACHE_OBJ_TYPE_USERPRODUCT);
		if(cacheableDbItem!=null){
			CacheableDbUserProduct cacheableDbUserProduct=(CacheableDbUserProduct)cacheableDbItem;
			ProductDTO productDTO=cacheableDbUserProduct.getProduct();
			double oldQuantity=productDTO.getQuantity();
			if(remove){
				productDTO.setQuantity(oldQuantity-quantity);	
			}else{
				productDTO.setQuantity(oldQuantity+quantity);
			}
			String productSerials=productDTO.getSerialNumbers();
			// Serials change only when both the product's list and the incoming list are
			// non-blank; otherwise only the quantity is updated.
			if(productSerials!=null&&productSerials.trim().length()>0&&serialNumbers!=null&&serialNumbers.trim().length()>0){
				StringBuilder sb=new StringBuilder();
				// Removal keeps the product serials that are not in the incoming set, comparing
				// trimmed values. Example: "A1, B2,C3" minus "B2" gives "A1,C3".
				if(remove){
					String[] productSerialArray=productSerials.split(",");
					String[] inventorySerialArray=serialNumbers.split(",");
					Set set = new HashSet();
					for(String inventorySerial:inventorySerialArray){
						set.add(inventorySerial.trim());
					}
					for(int i=0;i<productSerialArray.length;i++){
						String serial=productSerialArray[i];
						if(!set.contains(serial.trim())){
							sb.append(serial.trim()).append(",");
						}
					}
				}else{
					// Adding appends the trimmed incoming serials after the stored list, minus its
					// trailing comma. Example: "A1," plus "D4, E5" gives "A1,D4,E5".
					if(productSerials!=null&&productSerials.endsWith(",")){
						productSerials=productSerials.substring(0,productSerials.length()-1);
					}
					sb.append(productSerials);
					for(String serial:serialNumbers.split(",")){
						sb.append(",").append(serial.trim());
					}
				}
				String updatedSerials=sb.toString();
				// Strips the single trailing comma that the removal branch leaves behind.
				if(updatedSerials!=null&&updatedSerials.endsWith(",")){
					updatedSerials=updatedSerials.substring(0,updatedSerials.length()-1);
				}
				productSerials=updatedSerials;
				productDTO.setSerialNumbers(productSerials);
			}
			persistenceService.updateCacheableItem(cacheableDbUserProduct);
		}
	}
	
	
	/**
	 * Stores the non-null locations in one addLocationListToDB call; null or empty input stores
	 * nothing. Every entry must be non-null, because its timestamp is read in the first loop.
	 */
	public void setLocationList(Vector itemList) throws Exception{
		long t1=System.currentTimeMillis();
		int pageSize=50;
    	if(itemList!=null){	
    		Vector dbLocationList=new Vector();
    		Vector locationIds=new Vector();
			locationIds.addElement(new Long(0));
    		for(int i=0;i<itemList.size();i++){
    			MobiLocation mobiLocation=(MobiLocation)itemList.elementAt(i);
    			long locationId=mobiLocation.getTimestamp();
    			locationIds.addElement(new Long(locationId));
    		}
    		int size=locationIds.size();
    		int totPages=size/pageSize;
    		Vector locationIdsList=new Vector();
    		for(int i=0;i<=totPages;i++){
    			Vector currentPageIdList=new Vector();
    			locationIdsList.addElement(currentPageIdList);
    		}
    		for(int j=0;j<locationIds.size();j++){
    			int pageNo=j/pageSize;
    			if(pageNo>=locationIdsList.size()){
    				pageNo=locationIdsList.size()-1;
    			}
    			Vector currentPageIdList=(Vector)locationIdsList.elementAt(pageNo);
    			Long id=(Long)locationIds.elementAt(j);
    			currentPageIdList.addElement(id);
    		}
    		
    		for(int k=0;k<itemList.size();k++){
    			MobiLocation mobiLocation=(MobiLocation)itemList.elementAt(k);
    			if(mobiLocation!=null){
					dbLocationList.addElement(mobiLocation);
    			}
    		}
    		if(dbLocationList.size()>0){
    			long t4=System.currentTimeMillis();    			
    			persistenceService.addLocationListToDB(dbLocationList);
    			long t5=System.currentTimeMillis();
    		}
    	}
		long t2=System.currentTimeMillis();
	}
	/**
	 * Returns the persistence service's result for getLocationList(500) as is.
	 */
	public Vector getlocationList() throws Exception{
		Vector pendingLocationList=new Vector();
		long t1=System.currentTimeMillis();
		pendingLocationList=persistenceService.getLocationList(500);		
		return pendingLocationList;
	}
	public int getLocationCount() throws Exception{		
		int locationCount =persistenceService.getLocationCount();		
		return locationCount;
	}
	
	/**
	 * Rethrows any failure unchanged, so the try/catch does not alter behaviour.
	 */
	public void addLocatinToDB(MobiLocation mobiLocation) throws Exception{
		try{
			persistenceService.addLocationToDB(mobiLocation);
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * Same flow as setLocationList, writing to the network location store instead.
	 */
	public void setNetworkLocationList(Vector itemList) throws Exception{
		long t1=System.currentTimeMillis();
		int pageSize=50;
    	if(itemList!=null){	
    		Vector dbLocationList=new Vector();
    		Vector locationIds=new Vector();
			locationIds.addElement(new Long(0));
    		for(int i=0;i<itemList.size();i++){
    			MobiLocation mobiLocation=(MobiLocation)itemList.elementAt(i);
    			long locationId=mobiLocation.getTimestamp();
    			locationIds.addElement(new Long(locationId));
    		}
    		int size=locationIds.size();
    		int totPages=size/pageSize;
    		Vector locationIdsList=new Vector();
    		for(int i=0;i<=totPages;i++){
    			Vector currentPageIdList=new Vector();
    			locationIdsList.addElement(currentPageIdList);
    		}
    		for(int j=0;j<locationIds.size();j++){
    			int pageNo=j/pageSize;
    			if(pageNo>=locationIdsList.size()){
    				pageNo=locationIdsList.size()-1;
    			}
    			Vector currentPageIdList=(Vector)locationIdsList.elementAt(pageNo);
    			Long id=(Long)locationIds.elementAt(j);
    			currentPageIdList.addElement(id);
    		}
    		
    		for(int k=0;k<itemList.size();k++){
    			MobiLocation mobiLocation=(MobiLocation)itemList.elementAt(k);
    			if(mobiLocation!=null){
					dbLocationList.addElement(mobiLocation);
    			}
    		}
    		if(dbLocationList.size()>0){
    			long t4=System.currentTimeMillis();    			
    			persistenceService.addNetworkLocationListToDB(dbLocationList);
    			long t5=System.currentTimeMillis();
    		}
    	}
		long t2=System.currentTimeMillis();
	}

//@NetworkLocation	
	
	public Vector getNetworklocationList() throws Exception {
		// Returns the persistence service's result for getNetworkLocationList(500) as is.
		Vector db_locationList = new  Vector();
		long currentTime = System.currentTimeMillis();
		db_locationList = persistenceService.getNetworkLocationList(500) ;

		return db_locationList;
	}

	public void addNetworkLocatinToDB(MobiLocation mobiLocation) throws Exception {
		try {
			persistenceService.addNetworkLocationToDB(mobiLocation);
		} catch (Exception e) {
			throw e;
		}
	}

	public long getDefaultWorkOrderListUpdateTime() {
		return defaultWorkOrderListUpdateTime;
	}

	public void setDefaultWorkOrderListUpdateTime(long defaultWorkOrderListUpdateTime) {
		this.defaultWorkOrderListUpdateTime = defaultWorkOrderListUpdateTime;
	}

	// @AllActivityList
	public void setAllActivityList(Vector woList) throws Exception {
		// Replaces all stored activities with the ones in the list that have a positive id. Each
		// row is indexed by the activity's start time as its activity date, and its created and
		// updated times are stamped with now. A null or empty list leaves the store untouched.
		long t1 = System.currentTimeMillis();
		if (woList != null && woList.size() > 0) {
			Vector activityItemList = new Vector();
			persistenceService.removeAllActivity();
			for (int i = 0; i < woList.size(); ++i) {
				ActivityDTO activityDTO = (ActivityDTO) woList.elementAt(i);
				if (activityDTO != null) {
					if (activityDTO.getActivityId() > 0) {

						CacheableDbActivity activityItem = new CacheableDbActivity();
						activityItem.setActivity(activityDTO);
						activityItem.setActivityDate(activityDTO.getStartTime());
						activityItem.setActivityId(activityDTO.getActivityId());
						activityItem.setCreatedDate(System.currentTimeMillis());
						activityItem.setUpdatedDate(System.currentTimeMillis());
						activityItemList.addElement(activityItem);
					}
				}
			}

			if (activityItemList.size() > 0) {
				t1 = System.currentTimeMillis();
				persistenceService.addActivityList(activityItemList);
				long t2 = System.currentTimeMillis();
			}

		}

		long t2 = System.currentTimeMillis();

	}

	/**
	 * Returns activities stored within the day containing date, or today when date is zero or
	 * less. Rows without a positive activity id are dropped.
	 */
	public Vector getActivityList(long date) throws Exception {
		Vector activityList = new Vector();

		long t1 = System.currentTimeMillis();
		if (date <= 0) {
			date = System.currentTimeMillis();
		}

		long endDate = 0, startDate = 0;
		if (date > 0) {
			Date d = new Date(date);
			Date start = DateUtils.getStart(d);
			startDate = start != null ? start.getTime() : 0;
			Date end = DateUtils.getEnd(d);
			endDate = end != null ? end.getTime() : 0;
		}

		// Both bounds come from DateUtils.getStart and getEnd of the same moment, so one call
		// covers one day; a bound becomes 0 if DateUtils returns null.
		Vector cachedActivityList = persistenceService.getActivityListByDate(startDate, endDate);

		long t2 = System.currentTimeMillis();

		if (cachedActivityList != null) {

			for (int i = 0; i < cachedActivityList.size(); i++) {
				CacheableDbActivity cachedActivity = (CacheableDbActivity) cachedActivityList
						.elementAt(i);
				if (cachedActivity != null && cachedActivity.getActivity() != null
						&& cachedActivity.getActivity().getActivityId() > 0) {
					activityList.addElement(cachedActivity.getActivity());
				}
			}

		}

		return activityList;

	}

	/**
	 * Splits the day's activities: those with no actual start time (zero or less) are returned as
	 * scheduled. Example: with one activity started at 09:00 and one not yet started, only the
	 * second comes back.
	 */
	public Vector getScheduledActivityList(long date) throws Exception {

		Vector allActivityList = getActivityList(date);
		Vector scheduledActivity = new Vector();
		if (allActivityList != null) {
			for (int i = 0; i < allActivityList.size(); i++) {
				ActivityDTO activity = (ActivityDTO) allActivityList.get(i);
				if (activity.getActualStartTime() > 0) {
					// ----- This means activity started already.
				} else {
					activity.getActivityId();
					scheduledActivity.addElement(activity);
				}
			}
		}
		return scheduledActivity;

	}

	/**
	 * The complement of getScheduledActivityList: the day's activities whose actual start time is
	 * positive.
	 */
	public Vector getTimeTrackingActivityList(long date) throws Exception {

		Vector allActivityList = getActivityList(date);
		Vector scheduledActivity = new Vector();
		if (allActivityList != null) {
			for (int i = 0; i < allActivityList.size(); i++) {
				ActivityDTO activity = (ActivityDTO) allActivityList.get(i);
				if (activity.getActualStartTime() > 0) {
					// ----- This means activity started already.
					activity.getActivityId();
					scheduledActivity.addElement(activity);

				}
			}
		}
		return scheduledActivity;

	}

	/**
	 * Returns all stored activities with a positive id, whatever their date.
	 */
	public Vector getActivityList() throws Exception {
		Vector activityList = new Vector();

		long t1 = System.currentTimeMillis();

		Vector cachedActivityList = persistenceService.getActivityList();

		long t2 = System.currentTimeMillis();

		if (cachedActivityList != null) {

			for (int i = 0; i < cachedActivityList.size(); i++) {
				CacheableDbActivity cachedActivity = (CacheableDbActivity) cachedActivityList
						.elementAt(i);
				if (cachedActivity != null && cachedActivity.getActivity() != null
						&& cachedActivity.getActivity().getActivityId() > 0) {
					activityList.addElement(cachedActivity.getActivity());
				}
			}

		}

		return activityList;
	}

	// @ActivityStatusChangeEvent

	public void setActivityStatusChangeEvnentList(Vector woList) throws Exception {
		// Appends activity status change events with a positive status time, which also serves as
		// their lookup id; others are logged and skipped. Nothing is removed first.
		long t1, t2;
		t1 = System.currentTimeMillis();
		if (woList != null && woList.size() > 0) {
			Vector activityStatusChangeItemList = new Vector();
			for (int i = 0; i < woList.size(); ++i) {
				ActivityStatusChangeDTO activityStatusChangeDTO = (ActivityStatusChangeDTO) woList
						.elementAt(i);
				if (activityStatusChangeDTO != null) {

					if (activityStatusChangeDTO.getStatusTime() > 0) {

						CacheableActivityStatusChangeItem activityStatusChange = new CacheableActivityStatusChangeItem();
						activityStatusChange.setActivityStatusChangeDTO(activityStatusChangeDTO);
						activityStatusChange.setCachedDate(System.currentTimeMillis());
						activityStatusChangeItemList.addElement(activityStatusChange);
					}

					else {
						Log.e(MobiCacheService.class.getSimpleName(),
								"error in add customer no customerId ");
					}

				}
			}

			if (activityStatusChangeItemList.size() > 0) {
				t1 = System.currentTimeMillis();
				persistenceService.addCacheableItemListToDB(activityStatusChangeItemList, CacheableDbItem.CACHE_OBJ_TYPE_ACTIVITY_STATUS_CHANGE);
				t2 = System.currentTimeMillis();
			}
		}
		t2 = System.currentTimeMillis();
	}

	/**
	 * Unlike getWorkOrderStatusChangeEventList, this does not delete what it reads. Events are
	 * removed one at a time through removeActivityStatusChange.
	 */
	public Vector getActivityStatusChangeEventList() throws Exception {
		Vector activityStatusChangeDTOList = new Vector();
		long t1 = System.currentTimeMillis();
		Vector cachedActivityStatusChange = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_ACTIVITY_STATUS_CHANGE);
		long t2 = System.currentTimeMillis();

		if (cachedActivityStatusChange != null) {
			for (int i = 0; i < cachedActivityStatusChange.size(); i++) {
				CacheableActivityStatusChangeItem cachedActivityStatusChangeObj = (CacheableActivityStatusChangeItem) cachedActivityStatusChange
						.elementAt(i);
				if (cachedActivityStatusChangeObj != null
						&& cachedActivityStatusChangeObj.getActivityStatusChangeDTO() != null) {
					activityStatusChangeDTOList.addElement(cachedActivityStatusChangeObj
							.getActivityStatusChangeDTO());
				}
			}
		}

		return activityStatusChangeDTOList;
	}

	/**
	 * Finds the event by its status time and removes it. Nothing happens when no row matches.
	 */
	public void removeActivityStatusChange(ActivityStatusChangeDTO activityStatusChange)
			throws Exception {
		if (activityStatusChange != null) {
			CacheableActivityStatusChangeItem cachedActivityStatusChange = (CacheableActivityStatusChangeItem) persistenceService
					.getCacheableItemByTypeId(activityStatusChange.getStatusTime(), CacheableDbItem.CACHE_OBJ_TYPE_ACTIVITY_STATUS_CHANGE);
			if (cachedActivityStatusChange != null) {
				if (cachedActivityStatusChange != null) {
					cachedActivityStatusChange.setActivityStatusChangeDTO(activityStatusChange);
				}
				cachedActivityStatusChange.setCachedDate(System.currentTimeMillis());
				persistenceService.removeCacheableItem(cachedActivityStatusChange);
			}

		}
	}

	/**
	 * Appends without checking for an existing row with the same status time.
	 * setActivityStatusChange is the upserting variant.
	 */
	public void addActivityStatusChange(ActivityStatusChangeDTO activityStatusChange)
			throws Exception {
		if (activityStatusChange != null) {
			CacheableActivityStatusChangeItem cachedActivityStatusChange = new CacheableActivityStatusChangeItem();
			cachedActivityStatusChange.setActivityStatusChangeDTO(activityStatusChange);
			cachedActivityStatusChange.setCachedDate(System.currentTimeMillis());
			persistenceService.addCacheableItem(cachedActivityStatusChange);
		}
	}

	/**
	 * Upsert keyed by status time; status times of zero or less are only logged.
	 */
	public void setActivityStatusChange(ActivityStatusChangeDTO activityStatusChange)
			throws Exception {
		CacheableDbItem cachedActivityStatusChangeObj = null;
		if (activityStatusChange != null) {
			if (activityStatusChange.getStatusTime() > 0) {
				cachedActivityStatusChangeObj = persistenceService.getCacheableItemByTypeId(
						activityStatusChange.getStatusTime(), CacheableDbItem.CACHE_OBJ_TYPE_ACTIVITY_STATUS_CHANGE);
				if (cachedActivityStatusChangeObj != null) {
					CacheableActivityStatusChangeItem cachedActivityStatusChange = (CacheableActivityStatusChangeItem) cachedActivityStatusChangeObj;
					if (cachedActivityStatusChange != null) {
						cachedActivityStatusChange.setActivityStatusChangeDTO(activityStatusChange);
					}
					cachedActivityStatusChange.setCachedDate(System.currentTimeMillis());
					persistenceService.updateCacheableItem(cachedActivityStatusChange);
				} else {
					CacheableActivityStatusChangeItem cachedActivityStatusChange = new CacheableActivityStatusChangeItem();
					cachedActivityStatusChange.setActivityStatusChangeDTO(activityStatusChange);
					cachedActivityStatusChange.setCachedDate(System.currentTimeMillis());
					persistenceService.addCacheableItem(cachedActivityStatusChange);
				}
			} else {
				Log.e(MobiCacheService.class.getSimpleName(),
						"error in adding work order status change event , no customer Id");

			}

		}
	}

	/**
	 * Replaces the store product table with the products that have a positive id. Null or empty
	 * input keeps the current table.
	 */
	public void setStoreProductList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		if (woList != null && woList.size() > 0) {
			Vector productItemList = new Vector();

			persistenceService.removeAllStoreProduct();

			for (int i = 0; i < woList.size(); ++i) {
				ProductDTO productDTO = (ProductDTO) woList.elementAt(i);
				if (productDTO != null) {
					if (productDTO.getProductId() > 0) {

						CacheableDbProduct productItem = new CacheableDbProduct();
						productItem.setProduct(productDTO);
						productItem.setProductId(productDTO.getProductId());
						productItem.setCreatedDate(System.currentTimeMillis());

						productItemList.addElement(productItem);

					}

					else {
						Log.e(MobiCacheService.class.getSimpleName(),
								"error in add customer no customerId ");
					}

				}
			}

			if (productItemList.size() > 0) {
				t1 = System.currentTimeMillis();
				persistenceService.addStoreProductList(productItemList);
				long t2 = System.currentTimeMillis();
			}
		}
		long t2 = System.currentTimeMillis();
	}

	/**
	 * Returns all store products with a non-null DTO and a positive id.
	 */
	public Vector getStoreProductList() throws Exception {
		Vector productDTOList = new Vector();
		long t1 = System.currentTimeMillis();
		Vector cachedProductList = persistenceService.getStoreProductList();
		long t2 = System.currentTimeMillis();

		if (cachedProductList != null) {
			for (int i = 0; i < cachedProductList.size(); i++) {
				CacheableDbProduct cachedProductObj = (CacheableDbProduct) cachedProductList
						.elementAt(i);
				if (cachedProductObj != null && cachedProductObj.getProduct() != null
						&& cachedProductObj.getProduct().getProductId() > 0) {
					productDTOList.addElement(cachedProductObj.getProduct());
				}
			}
		}
		return productDTOList;
	}

	/**
	 * Runs the search in the persistence layer and unwraps the matching rows with the same
	 * positive-id filter.
	 */
	public Vector searchStoreProductList(ProductSearchDTO search) throws Exception {
		Vector productDTOList = new Vector();
		long t1 = System.currentTimeMillis();
		Vector cachedProductList = persistenceService.searchStoreProductList(search);
		long t2 = System.currentTimeMillis();

		if (cachedProductList != null) {
			for (int i = 0; i < cachedProductList.size(); i++) {
				CacheableDbProduct cachedProductObj = (CacheableDbProduct) cachedProductList
						.elementAt(i);
				if (cachedProductObj != null && cachedProductObj.getProduct() != null
						&& cachedProductObj.getProduct().getProductId() > 0) {
					productDTOList.addElement(cachedProductObj.getProduct());
				}
			}
		}
		return productDTOList;
	}

	/**
	 * Replace-all for the main product table, with the same rules as setStoreProductList.
	 */
	public void setAllProductList(Vector woList) throws Exception {

		long t1 = System.currentTimeMillis();
		if (woList != null && woList.size() > 0) {
			Vector productItemList = new Vector();

			persistenceService.removeAllProduct();
			for (int i = 0; i < woList.size(); ++i) {
				ProductDTO productDTO = (ProductDTO) woList.elementAt(i);
				if (productDTO != null) {
					if (productDTO.getProductId() > 0) {

						CacheableDbProduct productItem = new CacheableDbProduct();
						productItem.setProduct(productDTO);
						productItem.setProductId(productDTO.getProductId());
						productItem.setCreatedDate(System.currentTimeMillis());
						productItemList.addElement(productItem);

					}

					else {
						Log.e(MobiCacheService.class.getSimpleName(),
								"error in add customer no customerId ");
					}

				}
			}

			if (productItemList.size() > 0) {
				t1 = System.currentTimeMillis();
				persistenceService.addProductList(productItemList);
				long t2 = System.currentTimeMillis();
			}
		}
		long t2 = System.currentTimeMillis();
	}

	/**
	 * Merges search results into the product table by removing and re-adding each positive-id
	 * product. It then replaces the in-memory product list with the whole input, including entries
	 * that were skipped for the store.
	 */
	public void setSearchProductList(Vector woList) throws Exception {
		if (woList != null && woList.size() > 0) {
			Vector productItemList = new Vector();
			for (int i = 0; i < woList.size(); ++i) {
				ProductDTO productDTO = (ProductDTO) woList.elementAt(i);
				if (productDTO != null) {
					if (productDTO.getProductId() > 0) {

						CacheableDbProduct productItem = new CacheableDbProduct();
						productItem.setProduct(productDTO);
						productItem.setProductId(productDTO.getProductId());
						productItem.setCreatedDate(System.currentTimeMillis());
						productItemList.addElement(productItem);
						persistenceService.removeProductByID(productDTO.getProductId());
					} else {
						Log.e(MobiCacheService.class.getSimpleName(),
								"error in add customer no customerId ");
					}
				}
			}
			if (productItemList.size() > 0) {
				persistenceService.addProductList(productItemList);
			}
			if (productListCache != null) {
				productListCache.setList(woList);
			}
		}
	}

	/**
	 * Same per-product remove-then-add merge as setSearchProductList, without touching the
	 * in-memory list.
	 */
	public void addAllProductList(Vector woList) throws Exception {
		if (woList != null && woList.size() > 0) {
			Vector productItemList = new Vector();
			for (int i = 0; i < woList.size(); ++i) {
				ProductDTO productDTO = (ProductDTO) woList.elementAt(i);
				if (productDTO != null) {
					if (productDTO.getProductId() > 0) {

						CacheableDbProduct productItem = new CacheableDbProduct();
						productItem.setProduct(productDTO);
						productItem.setProductId(productDTO.getProductId());
						productItem.setCreatedDate(System.currentTimeMillis());
						productItemList.addElement(productItem);
						persistenceService.removeProductByID(productDTO.getProductId());
					} else {
						Log.e(MobiCacheService.class.getSimpleName(),
								"error in add customer no customerId ");
					}
				}
			}
			if (productItemList.size() > 0) {
				persistenceService.addProductList(productItemList);
			}

		}

	}

	/**
	 * Appends to the store product table without removing existing rows first.
	 */
	public void addStoreProductList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		if (woList != null && woList.size() > 0) {
			Vector productItemList = new Vector();
			for (int i = 0; i < woList.size(); ++i) {
				ProductDTO productDTO = (ProductDTO) woList.elementAt(i);
				if (productDTO != null) {
					if (productDTO.getProductId() > 0) {

						CacheableDbProduct productItem = new CacheableDbProduct();
						productItem.setProduct(productDTO);
						productItem.setProductId(productDTO.getProductId());
						productItem.setCreatedDate(System.currentTimeMillis());
						productItemList.addElement(productItem);

					}

					else {
						Log.e(MobiCacheService.class.getSimpleName(),
								"error in add customer no customerId ");
					}

				}
			}

			if (productItemList.size() > 0) {
				t1 = System.currentTimeMillis();
				persistenceService.addStoreProductList(productItemList);
				long t2 = System.currentTimeMillis();
			}
		}
		long t2 = System.currentTimeMillis();
	}

	/**
	 * Adds one store product; products without a positive id are logged and not stored.
	 */
	public void addStoreProduct(ProductDTO product) throws Exception {
		if (product != null) {
			if (product.getProductId() > 0) {

				CacheableDbProduct cachedProduct = new CacheableDbProduct();
				cachedProduct.setProduct(product);

				cachedProduct.setProductId(product.getProductId());
				cachedProduct.setCreatedDate(System.currentTimeMillis());
				persistenceService.addStoreProduct(cachedProduct);

			} else {
				Log.e(MobiCacheService.class.getSimpleName(),
						"error in add product to store no productId");
			}
		}
	}

	/**
	 * Returns all products in the main table with a non-null DTO and a positive id.
	 */
	public Vector getProductList() throws Exception {

		Vector productDTOList = new Vector();

		long t1 = System.currentTimeMillis();
		Vector cachedProductList = persistenceService.getProductList();
		long t2 = System.currentTimeMillis();
		if (cachedProductList != null) {
			for (int i = 0; i < cachedProductList.size(); i++) {
				CacheableDbProduct cachedProductObj = (CacheableDbProduct) cachedProductList
						.elementAt(i);
				if (cachedProductObj != null && cachedProductObj.getProduct() != null
						&& cachedProductObj.getProduct().getProductId() > 0) {
					productDTOList.addElement(cachedProductObj.getProduct());
				}

			}
		}
		return productDTOList;
	}

	public Vector searchProductList(ProductSearchDTO search) throws Exception {

		Vector productDTOList = new Vector();

		long t1 = System.currentTimeMillis();
		Vector cachedProductList = persistenceService.searchProductList(search);
		long t2 = System.currentTimeMillis();
		if (cachedProductList != null) {
			for (int i = 0; i < cachedProductList.size(); i++) {
				CacheableDbProduct cachedProductObj = (CacheableDbProduct) cachedProductList
						.elementAt(i);
				if (cachedProductObj != null && cachedProductObj.getProduct() != null
						&& cachedProductObj.getProduct().getProductId() > 0) {
					productDTOList.addElement(cachedProductObj.getProduct());
				}

			}
		}
		return productDTOList;
	}

	/**
	 * Returns null when no row exists or when its DTO has no positive id.
	 */
	public ProductDTO getProductById(long productId) throws Exception {
		ProductDTO product = null;
		CacheableDbProduct cachedProductObj = persistenceService.getProductByID(productId);
		if (cachedProductObj != null && cachedProductObj.getProduct() != null
				&& cachedProductObj.getProduct().getProductId() > 0) {
			product = cachedProductObj.getProduct();
		}
		return product;
	}

	/**
	 * Upsert keyed by product id. A new row gets a created date; an existing row keeps its own.
	 */
	public void saveProduct(ProductDTO product) throws Exception {
		if (product != null) {
			CacheableDbProduct cachedProduct = persistenceService.getProductByID(product
					.getProductId());
			if (cachedProduct != null) {
				cachedProduct.setProduct(product);
				persistenceService.updateProduct(cachedProduct);
			} else {

				cachedProduct = new CacheableDbProduct();
				cachedProduct.setProduct(product);
				cachedProduct.setCreatedDate(System.currentTimeMillis());
				persistenceService.addProduct(cachedProduct);
			}

		}
	}

	public int getProductCount(boolean unSynchedItems) throws Exception {
		return persistenceService.getProductCount(unSynchedItems);
	}

	public void updateProductQty(long productId, int qty) throws Exception {
		CacheableDbProduct cachedProduct = persistenceService.getProductByID(productId);
		if (cachedProduct != null && cachedProduct.getProduct() != null
				&& cachedProduct.getProduct().getProductId() > 0) {
			ProductDTO product = cachedProduct.getProduct();
			if (qty > 0) {
				product.setQuantity(product.getQuantity() - qty);
			} else if (qty < 0) {
				product.setQuantity(product.getQuantity() + qty);
			}
			persistenceService.updateProduct(cachedProduct);
		}

	}

	/**
	 * Returns the filled forms found by searchFilledFormList for this activity id, passing 1 and
	 * 0L as the other two search arguments.
	 */
	public Vector getFilledFormList(long activityId) throws Exception {
		Vector filledFormList = new Vector();

		Vector cachedFilledFormList = persistenceService.searchFilledFormList(activityId, 1, 0L);
		if (cachedFilledFormList != null) {

			for (int i = 0; i < cachedFilledFormList.size(); i++) {
				CacheableDbFilledForm cachedFilledFormObj = (CacheableDbFilledForm) cachedFilledFormList
						.elementAt(i);
				if (cachedFilledFormObj != null && cachedFilledFormObj.getFilledForm() != null) {

					filledFormList.add(cachedFilledFormObj.getFilledForm());
				}
			}

		}

		return filledFormList;
	}

	
	public int getAllFilledFormListCount() throws Exception {

		Vector filledFormList = new Vector();
		int count = persistenceService.getAllFilledFormListCount();
		return count;

	}

	/**
	 * Returns null, with a log line, for ids of zero or less; also returns null when no available
	 * order is stored under the id.
	 */
	public WorkOrderDTO getAvailableWorkOrder(long workOrderId) throws Exception {
		WorkOrderDTO workOrderDTO = null;

		if (workOrderId > 0) {
			CacheableDbAvailableWorkOrder cachedWorkOrderItem = (CacheableDbAvailableWorkOrder) persistenceService
					.getCacheableItemByTypeId(workOrderId, CacheableDbItem.CACHE_OBJ_TYPE_AVAILABLE_WORKORDER);

			if (cachedWorkOrderItem != null) {
				workOrderDTO = cachedWorkOrderItem.getWorkOrder();

			}
		} else {
			Log.e(LOG_TAG, "error in get available workorder , no workorder Id");

		}

		return workOrderDTO;
	}

	/**
	 * Updates an existing available order only. If none is stored under the id, the DTO is not
	 * added.
	 */
	public void updateAvailableWorkOrder(WorkOrderDTO workOrderDTO) throws Exception {
		if (workOrderDTO != null) {
			if (workOrderDTO.getWorkOrderId() > 0) {
				CacheableDbAvailableWorkOrder cachedWorkOrderItem = null;

				CacheableDbItem cachedWorkOrderObj = persistenceService.getCacheableItemByTypeId(
						workOrderDTO.getWorkOrderId(), CacheableDbItem.CACHE_OBJ_TYPE_AVAILABLE_WORKORDER);
				if (cachedWorkOrderObj != null) {
					cachedWorkOrderItem = (CacheableDbAvailableWorkOrder) cachedWorkOrderObj;
					cachedWorkOrderItem.setWorkOrder(workOrderDTO);
					persistenceService.updateCacheableItem(cachedWorkOrderItem);
				}

			}

			else {
				Log.e(LOG_TAG, "error in adding workorder , no workorder Id");
			}
		}

	}

	// @JobRoleList
	public void saveJobRoleList(Vector jobRoleList) {

		// Replaces the stored job roles. Both the removal and the save swallow exceptions, so
		// failures are not reported to the caller.
		long t1 = System.currentTimeMillis();
		if (jobRoleList != null && jobRoleList.size() > 0) {
			try {
				persistenceService.removeJobRoleList();
			} catch (Exception e) {
			
			}
			Vector jobRoleItemList = new Vector();
			for (int i = 0; i < jobRoleList.size(); ++i) {
				JobRoleDTO jobRoleDTO = (JobRoleDTO) jobRoleList.elementAt(i);

				if (jobRoleDTO != null) {

					CacheableDbJobRole jobRoleItem = new CacheableDbJobRole();
					jobRoleItem.setJobRoleDTO(jobRoleDTO);
					jobRoleItem.setJobRoleId(jobRoleDTO.getJobRoleId());
					jobRoleItemList.addElement(jobRoleItem);

				}
			}

			if (jobRoleItemList.size() > 0) {
				t1 = System.currentTimeMillis();
				try {
					persistenceService.saveJobRoleList(jobRoleItemList);
				} catch (Exception e) {

				}
				long t2 = System.currentTimeMillis();
			}
		}
		long t2 = System.currentTimeMillis();

	}

	/**
	 * Returns the persistence result as is; unlike most getters, there is no unwrapping.
	 */
	public Vector getJobRoleList() throws Exception {

		Vector jobRoleDTOList = new Vector();

		long t1 = System.currentTimeMillis();
		Vector cachedJobRoleList = persistenceService.getJobRoleList();
		long t2 = System.currentTimeMillis();

		return cachedJobRoleList;
	}


	/**
	 * Replace-all for client discounts, keeping only discounts with a positive discount type.
	 * Persistence errors are swallowed.
	 */
	public void saveClientDiscountList(Vector list) {
		System.currentTimeMillis();

		if (list != null && list.size() > 0) {
			try {
				persistenceService.removeClientDiscountList();
			} catch (Exception e) {

			}

			Vector userList = new Vector();
			for (int i = 0; i < list.size(); i++) {
				ClientDiscountDTO tmpDiscount = (ClientDiscountDTO) list
						.elementAt(i);
				if (tmpDiscount != null) {
					if (tmpDiscount.getDiscountType() > 0) {
						CacheableDbClientDiscount tmpCacheDisc = new CacheableDbClientDiscount();
						tmpCacheDisc.setClientDiscountDTO(tmpDiscount);
						tmpCacheDisc.setClientDiscountId(tmpDiscount
								.getClientDiscountId());
						tmpCacheDisc.setCreatedDate(System.currentTimeMillis());
						userList.addElement(tmpCacheDisc);
					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveClientDiscountList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	public Vector getClientDiscountList() throws Exception {
		Vector clientDiscountList = new Vector();

		System.currentTimeMillis();

		clientDiscountList = persistenceService.getClientDiscountList();

		System.currentTimeMillis();

		return clientDiscountList;
	}

	/**
	 * Same replace-all for markups, filtered on a positive markup type.
	 */
	public void saveClientMarkupList(Vector list) {
		System.currentTimeMillis();

		if (list != null && list.size() > 0) {
			try {
				persistenceService.removeClientMarkupList();
			} catch (Exception e) {

			}

			Vector userList = new Vector();
			for (int i = 0; i < list.size(); i++) {
				ClientMarkupDTO tmpDisc = (ClientMarkupDTO) list.elementAt(i);
				if (tmpDisc != null) {
					if (tmpDisc.getMarkupType() > 0) {
						CacheableDbClientMarkup tmpCacheDisc = new CacheableDbClientMarkup();
						tmpCacheDisc.setClientMarkupDTO(tmpDisc);
						tmpCacheDisc.setClientMarkupId(tmpDisc
								.getClientMarkupId());
						tmpCacheDisc.setCreatedDate(System.currentTimeMillis());
						userList.addElement(tmpCacheDisc);
					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveClientMarkupList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	public Vector getClientMarkupList() throws Exception {
		Vector clientMarkupList = new Vector();

		System.currentTimeMillis();

		clientMarkupList = persistenceService.getClientMarkupList();

		System.currentTimeMillis();

		return clientMarkupList;
	}

	/**
	 * Same replace-all for sales taxes, filtered on a positive sales tax id.
	 */
	public void saveSalesTaxList(Vector list) {
		System.currentTimeMillis();

		if (list != null && list.size() > 0) {
			try {
				persistenceService.removeSalesTaxList();
			} catch (Exception e) {

			}

			Vector userList = new Vector();
			for (int i = 0; i < list.size(); i++) {
				SalesTaxDTO tmpDisc = (SalesTaxDTO) list.elementAt(i);
				if (tmpDisc != null) {
					if (tmpDisc.getSalesTaxId() > 0) {
						CacheableDbSalesTax tmpCacheDisc = new CacheableDbSalesTax();
						tmpCacheDisc.setSalesTaxDto(tmpDisc);
						tmpCacheDisc.setSalesTaxId(tmpDisc.getSalesTaxId());
						tmpCacheDisc.setCreatedDate(System.currentTimeMillis());
						userList.addElement(tmpCacheDisc);
					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveSalesTaxList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	public Vector getSalesTaxList() throws Exception {
		Vector salesTaxList = new Vector();

		System.currentTimeMillis();

		salesTaxList = persistenceService.getSalesTaxList();

		System.currentTimeMillis();

		return salesTaxList;
	}

	/**
	 * Same replace-all for generic entity options, filtered on a positive type id, which also
	 * becomes the row's option id.
	 */
	public void saveGenericEntityOptionList(Vector list) {
		System.currentTimeMillis();

		if (list != null && list.size() > 0) {
			try {
				persistenceService.removeGenericEntityOptionList();
			} catch (Exception e) {

			}

			Vector userList = new Vector();
			for (int i = 0; i < list.size(); i++) {
				GenericEntityOptionDTO tmpDisc = (GenericEntityOptionDTO) list
						.elementAt(i);
				if (tmpDisc != null) {
					if (tmpDisc.getTypeId() > 0) {
						CacheableDbGenericEntityOption tmpCacheDisc = new CacheableDbGenericEntityOption();
						tmpCacheDisc.setGenericEntityOption(tmpDisc);
						tmpCacheDisc.setGenericEntityOptionId(tmpDisc
								.getTypeId());
						tmpCacheDisc.setCreatedDate(System.currentTimeMillis());
						userList.addElement(tmpCacheDisc);
					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveGenericEntityOptionList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	public Vector getGenericEntityOptionList() throws Exception {
		Vector oList = new Vector();

		System.currentTimeMillis();

		oList = persistenceService.getGenericEntityOptionList();

		System.currentTimeMillis();

		return oList;
	}

	/**
	 * Saves projects with a positive id without removing stored ones first. Save errors are
	 * swallowed.
	 */
	public void setProjectList(Vector projectList, boolean isSearch)
			throws Exception {
		System.currentTimeMillis();

		if (projectList != null && projectList.size() > 0) {

			Vector userList = new Vector();
			for (int i = 0; i < projectList.size(); i++) {
				ProjectDTO tmpDto = (ProjectDTO) projectList.elementAt(i);
				if (tmpDto != null) {
					if (tmpDto.getProjectId() > 0) {
						CacheableDbProject tmpCacheDisc = new CacheableDbProject();
						tmpCacheDisc.setProject(tmpDto);
						tmpCacheDisc.setProjectId(tmpDto.getProjectId());
						tmpCacheDisc
								.setCreatedDate(tmpCacheDisc.getCreatedDate());
						userList.addElement(tmpCacheDisc);
					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveProjectList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	/**
	 * Unwraps stored projects, keeping non-null DTOs with a positive id.
	 */
	public Vector getProjectList() throws Exception {
		Vector projectList = new Vector();
		Vector cachedProjectList = null;

		System.currentTimeMillis();

		cachedProjectList = persistenceService.getProjectList();

		System.currentTimeMillis();

		if (cachedProjectList != null) {
			for (int i = 0; i < cachedProjectList.size(); i++) {
				CacheableDbProject tmpDb = (CacheableDbProject) cachedProjectList
						.elementAt(i);
				if (tmpDb != null) {
					if (tmpDb.getProject() != null
							&& tmpDb.getProject().getProjectId() > 0) {
						projectList.addElement(tmpDb.getProject());
					}

				}

			}

		}

		return projectList;
	}

	public EntityTimeTrackingDTO getTimeTracking(long timeTrackingId)
			throws Exception {
		CacheableDbTimeTracking ct = persistenceService
				.getTimeTracking(timeTrackingId);
		if (ct != null) {
			return ct.getTimeTracking();
		}
		return null;
	}

	public void removeTimeTracking(EntityTimeTrackingDTO timeTracking)
			throws Exception {
		if (timeTracking != null)
			persistenceService
					.removeTimeTracking(timeTracking.getEntityTimeTrackingId());
	}

	/**
	 * Upsert by delete-then-insert: an existing row with the id is removed before the new one is
	 * set. Ids of zero or less are only logged.
	 */
	public void setTimeTracking(EntityTimeTrackingDTO timeTracking)
			throws Exception {
		if (timeTracking != null) {
			if (timeTracking.getEntityTimeTrackingId() > 0) {

				if (persistenceService.getTimeTracking(timeTracking
						.getEntityTimeTrackingId()) != null)
					persistenceService.removeTimeTracking(timeTracking
							.getEntityTimeTrackingId());
				CacheableDbTimeTracking tracking = new CacheableDbTimeTracking();
				tracking.setTimeTracking(timeTracking);
				persistenceService.setTimeTracking(tracking);
			} else
				Log.e("MobiCacheService",
						"error in adding customer , no customer Id");
		}
	}

	/**
	 * Replaces the time tracking rows named in the list. Their ids are deleted, local-only rows
	 * are also deleted when deleteNew is true, and the DTOs are saved again. Failures in the batch
	 * delete and save are swallowed, but removeTimeTrackingListLocal can throw.
	 */
	public void updateTimeTrackingList(List timeTrackingList, boolean deleteNew)
			throws Exception {
		System.currentTimeMillis();

		if (timeTrackingList != null && timeTrackingList.size() > 0) {

			Vector userList = new Vector();
			Vector deleteList = new Vector();
			for (int i = 0; i < timeTrackingList.size(); i++) {
				EntityTimeTrackingDTO tmpDto = (EntityTimeTrackingDTO) timeTrackingList
						.get(i);
				if (tmpDto != null && tmpDto.getEntityTimeTrackingId() > 0) {
					CacheableDbTimeTracking tmpCacheDisc = new CacheableDbTimeTracking();
					tmpCacheDisc.setTimeTracking(tmpDto);

					userList.addElement(tmpCacheDisc);
					deleteList
							.addElement(tmpDto.getEntityTimeTrackingId());
				}

			}
			// existing copies are removed before the fresh entries are saved
			if (deleteList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.removeTimeTrackingList(deleteList);
				} catch (Exception e) {

				}
				System.currentTimeMillis();
			}
			if (deleteNew) {
				persistenceService.removeTimeTrackingListLocal();
			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveTimeTrackingList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	/**
	 * Same sequence for asset tracking entries: delete by id, optional local purge, then save.
	 */
	public void updateAssetTrackingList(List assetTrackingList,
			boolean deleteNew) throws Exception {
		System.currentTimeMillis();

		if (assetTrackingList != null && assetTrackingList.size() > 0) {

			Vector userList = new Vector();
			Vector deleteList = new Vector();
			for (int i = 0; i < assetTrackingList.size(); i++) {
				EntityAssetTrackingDTO tmpDto = (EntityAssetTrackingDTO) assetTrackingList
						.get(i);

				if (tmpDto != null && tmpDto.getEntityAssetTrackingId() > 0) {
					CacheableDbAssetTracking tmpCacheDisc = new CacheableDbAssetTracking();
					tmpCacheDisc.setAssetTracking(tmpDto);

					userList.addElement(tmpCacheDisc);
					deleteList
							.addElement(tmpDto.getEntityAssetTrackingId());
				}

			}
			if (deleteList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.removeAssetTrackingList(deleteList);
				} catch (Exception e) {

				}
				System.currentTimeMillis();
			}
			if (deleteNew) {
				persistenceService.removeAssetTrackingListLocal();
			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveAssetTrackingList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	/**
	 * Saves entries with a positive id without deleting first. Save errors are swallowed.
	 */
	public void setTimeTrackingList(Vector timetrackingList, boolean isSearch)
			throws Exception {
		System.currentTimeMillis();

		if (timetrackingList != null && timetrackingList.size() > 0) {

			Vector userList = new Vector();
			for (int i = 0; i < timetrackingList.size(); i++) {
				EntityTimeTrackingDTO tmpDto = (EntityTimeTrackingDTO) timetrackingList
						.elementAt(i);
				if (tmpDto != null) {
					if (tmpDto.getEntityTimeTrackingId() > 0) {
						CacheableDbTimeTracking tmpCacheDisc = new CacheableDbTimeTracking();
						tmpCacheDisc.setTimeTracking(tmpDto);

						userList.addElement(tmpCacheDisc);
					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveTimeTrackingList(userList);
				} catch (Exception e) {

				}
				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	/**
	 * The persistence layer already returns DTOs, so they are copied across with a cast; entries
	 * must be EntityTimeTrackingDTOs.
	 */
	public Vector getTimeTrackingList(long entityId, long entityType,
			long startDate, long endDate) throws Exception {
		Vector timeTrackingList = new Vector();
		Vector cachedTimeTrackingList = null;

		System.currentTimeMillis();

		cachedTimeTrackingList = persistenceService
				.getTimeTrackingListByEntityAndTimeRange(entityId, entityType,
						startDate, endDate);

		System.currentTimeMillis();

		if (cachedTimeTrackingList != null) {
			for (int i = 0; i < cachedTimeTrackingList.size(); i++) {
				timeTrackingList
						.addElement((EntityTimeTrackingDTO) cachedTimeTrackingList
								.elementAt(i));
			}
		}

		return timeTrackingList;
	}

	public Vector getTimeTrackingListForDateRange(long startDate, long endDate)
			throws Exception {
		Vector timeTrackingList = new Vector();
		Vector cachedTimeTrackingList = null;

		System.currentTimeMillis();

		cachedTimeTrackingList = persistenceService
				.getTimeTrackingListForDateRange(startDate, endDate);

		System.currentTimeMillis();

		if (cachedTimeTrackingList != null) {
			for (int i = 0; i < cachedTimeTrackingList.size(); i++) {
				timeTrackingList
						.addElement((EntityTimeTrackingDTO) cachedTimeTrackingList
								.elementAt(i));
			}
		}

		return timeTrackingList;
	}

	/**
	 * Copies all stored time tracking DTOs; an empty Vector when none exist.
	 */
	public Vector getTimeTrackingList() throws Exception {
		Vector timeTrackingList = new Vector();
		Vector cachedTimeTrackingList = null;

		System.currentTimeMillis();

		cachedTimeTrackingList = persistenceService.getTimeTrackingList();

		System.currentTimeMillis();

		if (cachedTimeTrackingList != null) {
			for (int i = 0; i < cachedTimeTrackingList.size(); i++) {
				timeTrackingList
						.addElement((EntityTimeTrackingDTO) cachedTimeTrackingList
								.elementAt(i));
			}
		}

		return timeTrackingList;
	}

	public Vector getAssetTrackingListForDateRange(long startDate, long endDate)
			throws Exception {
		Vector assetTrackingList = new Vector();
		Vector cachedAssetTrackingList = null;

		System.currentTimeMillis();

		cachedAssetTrackingList = persistenceService
				.getAssetTrackingListForDateRange(startDate, endDate);

		System.currentTimeMillis();

		if (cachedAssetTrackingList != null) {
			for (int i = 0; i < cachedAssetTrackingList.size(); i++) {
				assetTrackingList
						.addElement((EntityAssetTrackingDTO) cachedAssetTrackingList
								.elementAt(i));
			}
		}

		return assetTrackingList;
	}

	public void setAssetTrackingList(Vector assetTrackingList, boolean isSearch)
			throws Exception {
		System.currentTimeMillis();

		if (assetTrackingList != null && assetTrackingList.size() > 0) {

			Vector userList = new Vector();
			for (int i = 0; i < assetTrackingList.size(); i++) {
				EntityAssetTrackingDTO tmpDto = (EntityAssetTrackingDTO) assetTrackingList
						.elementAt(i);
				if (tmpDto != null) {
					if (tmpDto.getEntityAssetTrackingId() > 0) {
						CacheableDbAssetTracking tmpCacheDisc = new CacheableDbAssetTracking();
						tmpCacheDisc.setAssetTracking(tmpDto);

						userList.addElement(tmpCacheDisc);
					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveTimeTrackingList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	public Vector getAssetTrackingList(long entityId, long entityType,
			long startDate, long endDate) throws Exception {
		Vector assetTrackingList = new Vector();
		Vector cachedAssetTrackingList = null;

		System.currentTimeMillis();

		cachedAssetTrackingList = persistenceService
				.getAssetTrackingListByEntityAndTimeRange(entityId, entityType,
						startDate, endDate);

		System.currentTimeMillis();

		if (cachedAssetTrackingList != null) {
			for (int i = 0; i < cachedAssetTrackingList.size(); i++) {
				assetTrackingList
						.addElement((EntityAssetTrackingDTO) cachedAssetTrackingList
								.elementAt(i));
			}
		}

		return assetTrackingList;
	}

	public Vector getAssetTrackingList() throws Exception {
		Vector assetTrackingList = new Vector();
		Vector cachedAssetTrackingList = null;

		System.currentTimeMillis();

		cachedAssetTrackingList = persistenceService.getAssetTrackingList();

		System.currentTimeMillis();

		if (cachedAssetTrackingList != null) {
			for (int i = 0; i < cachedAssetTrackingList.size(); i++) {
				assetTrackingList
						.addElement((EntityAssetTrackingDTO) cachedAssetTrackingList
								.elementAt(i));
			}
		}

		return assetTrackingList;
	}

	/**
	 * Returns null when no project row exists.
	 */
	public ProjectDTO getProject(long projectId) throws Exception {
		CacheableDbProject cp = persistenceService.getProject(projectId);
		if (cp != null) {
			return cp.getProject();
		}
		return null;
	}

	public void removeProject(ProjectDTO project) throws Exception {
		if (project != null)
			persistenceService.removeProject(project.getProjectId());
	}

	/**
	 * Delete-then-insert upsert for a project; ids of zero or less are only logged.
	 */
	public void setProject(ProjectDTO project) throws Exception {
		if (project != null) {
			if (project.getProjectId() > 0) {

				if (persistenceService.getProject(project.getProjectId()) != null)
					persistenceService.removeProject(project.getProjectId());
				CacheableDbProject cProject = new CacheableDbProject();
				cProject.setProject(project);
				persistenceService.setProject(cProject);
			} else
				Log.e("MobiCacheService",
						"error in adding customer , no customer Id");
		}
	}

	public ProjectCrewDTO getCrew(long crewId) throws Exception {
		CacheableDbCrew cp = persistenceService.getCrew(crewId);
		if (cp != null) {
			return cp.getCrew();
		}
		return null;
	}

	public void removeCrew(ProjectCrewDTO crew) throws Exception {
		if (crew != null)
			persistenceService.removeCrew(crew.getProjectCrewId());
	}

	/**
	 * Same delete-then-insert upsert for a crew, keyed by project crew id.
	 */
	public void setCrew(ProjectCrewDTO crew) throws Exception {
		if (crew != null) {
			if (crew.getProjectCrewId() > 0) {

				if (persistenceService.getCrew(crew.getProjectCrewId()) != null)
					persistenceService.removeCrew(crew.getProjectCrewId());
				CacheableDbCrew cCrew = new CacheableDbCrew();
				cCrew.setCrew(crew);
				persistenceService.setCrew(cCrew);
			} else
				Log.e("MobiCacheService",
						"error in adding customer , no customer Id");
		}
	}

	/**
	 * Saves the generic entities of one type that have a positive option id; each row records both
	 * the option id and the entity id. Nothing is removed first, and save errors are swallowed.
	 */
	public void setGenericEntityList(long typeId, Vector geList)
			throws Exception {
		System.currentTimeMillis();

		if (geList != null && geList.size() > 0) {

			Vector userList = new Vector();
			for (int i = 0; i < geList.size(); i++) {
				GenericEntityDTO tmpDto = (GenericEntityDTO) geList
						.elementAt(i);
				if (tmpDto != null) {
					if (tmpDto.getGenericEntityOptionId() > 0) {
						CacheableDbGenericEntity tmpCacheDisc = new CacheableDbGenericEntity();
						tmpCacheDisc.setGenericEntity(tmpDto);
						tmpCacheDisc.setGenericEntityOptionId(tmpDto
								.getGenericEntityOptionId());
						tmpCacheDisc.setGenericEntityId(tmpDto
								.getGenericEntityId());
						tmpCacheDisc.setCreatedDate(System.currentTimeMillis());
						userList.addElement(tmpCacheDisc);

					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveGenericEntityList(typeId, userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	/**
	 * Copies the DTOs returned for the type id; entries must be GenericEntityDTOs.
	 */
	public Vector getGenericEntityList(long typeId) throws Exception {
		Vector geList = new Vector();
		Vector cachedGeList = null;

		System.currentTimeMillis();

		cachedGeList = persistenceService.getGenericEntityList(typeId);

		System.currentTimeMillis();

		if (cachedGeList != null) {
			for (int i = 0; i < cachedGeList.size(); i++) {
				geList.addElement((GenericEntityDTO) cachedGeList.elementAt(i));
			}
		}

		return geList;
	}


	/**
	 * getGenericEntity
	 * @param genericEntityId
	 * @return
	 * @throws Exception
	 */
	public GenericEntityDTO getGenericEntity(long genericEntityId) throws Exception {
		// Returns null when no row exists for the id.
		GenericEntityDTO genericEntity = null;
		CacheableDbGenericEntity genericEntityItem = persistenceService.getGenericEntity(genericEntityId);
		if (genericEntityItem != null) {
			genericEntity = genericEntityItem.getGenericEntity();
		}
		return genericEntity;
	}

	/**
	 * removeGenericEntity
	 * @param genericEntity
	 * @throws Exception
	 */
	public void removeGenericEntity(GenericEntityDTO genericEntity) throws Exception {
		if (genericEntity != null) {
			persistenceService.removeGenericEntityList(genericEntity.getGenericEntityId());
		}
	}

	/**
	 * setGenericEntity
	 * @param genericEntity
	 * @throws Exception
	 */
	public void setGenericEntity(GenericEntityDTO genericEntity) throws Exception {
		// make sure generic entity has an id
		if (genericEntity != null) {
			if (genericEntity.getGenericEntityId() > 0) {
				// remove the generic entity if it already exists in cache
				CacheableDbGenericEntity genericEntityItem = persistenceService.getGenericEntity(genericEntity.getGenericEntityId());
				if (genericEntityItem != null) {
					persistenceService.removeGenericEntityList(genericEntity.getGenericEntityId());
				}
				genericEntityItem = new CacheableDbGenericEntity();
				if (genericEntity.getGenericEntityId() != 0) {
					genericEntityItem.setGenericEntity(genericEntity);
					persistenceService.setGenericEntity(genericEntityItem);
				}
			} else {
				Log.e("MobiCacheService", "error in adding customer , no customer Id");
			}
		}
	}

	/**
	 * saveLoadInventory
	 * @param inventoryLoad
	 * @throws Exception
	 */
	public void saveLoadInventory(InventoryLoadDTO inventoryLoad) throws Exception {
		// make sure inventoryLoad has an id
		if (inventoryLoad != null) {
			if (inventoryLoad.getInventoryLoadId() > 0) {
				// type 33: inventory load
				if (persistenceService.getCacheableItemByTypeId(inventoryLoad.getInventoryLoadId(), CacheableDbItem.CACHE_OBJ_TYPE_LOAD_INVENTORY) == null) {
					// Reached only when no row holds this id. A load that is already stored is
					// left unchanged, so later edits to the same load are not written.
					CacheableDbInventoryLoad cacheableInventoryLoad = new CacheableDbInventoryLoad();
					cacheableInventoryLoad.setInventoryLoad(inventoryLoad);
					persistenceService.addCacheableItem(cacheableInventoryLoad);
				}
			} else {
				Log.e("MobiCacheService", "error in adding customer , no customer Id");
			}
		}
	}

	/**
	 * getLoadInventoryEvents
	 * @param deleteFromCache
	 * @return
	 * @throws Exception
	 */
	public Vector getLoadInventoryEvents(boolean deleteFromCache) throws Exception {
		// Returns all stored inventory loads with non-null DTOs. When deleteFromCache is true, it
		// deletes exactly the ones returned, by their ids.
		Vector<InventoryLoadDTO> inventoryLoadEvents = new Vector<InventoryLoadDTO>();
		System.currentTimeMillis();
		Vector<Long> processedInventoryLoadIds = new Vector<Long>();
		// get cached inventory loads
		Vector<CacheableDbInventoryLoad> dbInventoryLoadList = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_LOAD_INVENTORY);
		System.currentTimeMillis();
		// add each inventory load to the return vector
		if (dbInventoryLoadList != null) {
			for (int dbInventoryLoadCount = 0; dbInventoryLoadCount < dbInventoryLoadList.size(); dbInventoryLoadCount++) {
				CacheableDbInventoryLoad currentInventoryLoad = dbInventoryLoadList.elementAt(dbInventoryLoadCount);
				if (currentInventoryLoad != null) {
					if (currentInventoryLoad.getInventoryLoad() != null) {
						inventoryLoadEvents.addElement(currentInventoryLoad.getInventoryLoad());
						processedInventoryLoadIds.addElement(currentInventoryLoad.getInventoryLoad().getInventoryLoadId());
					}
				}
			}
		}
		if (deleteFromCache && processedInventoryLoadIds.size() > 0) {
			persistenceService.removeCacheaableItemListByIdAndType(processedInventoryLoadIds, CacheableDbItem.CACHE_OBJ_TYPE_LOAD_INVENTORY);
		}
		return inventoryLoadEvents;
	}

	/**
	 * setMaintenanceServiceList
	 * @param maintenanceServiceList
	 * @throws Exception
	 */
	public void setMaintenanceServiceList(Vector maintenanceServiceList) throws Exception {
		// Replace-all for maintenance services. Null or empty input keeps the stored list, and
		// null entries are skipped.
		System.currentTimeMillis();
		// make sure maintenanceServiceList exist
		if ((maintenanceServiceList != null) && maintenanceServiceList.size() > 0) {
			Vector itemVectorToCache = new Vector();
			// delete previous maintenanceService list (type 34)
			persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_MAITENANCE_SERVICE);
			for (int maintenanceServiceListCount = 0; maintenanceServiceListCount < maintenanceServiceList.size(); maintenanceServiceListCount++) {
				MaintenanceServiceDTO maintenanceService = (MaintenanceServiceDTO) maintenanceServiceList.elementAt(maintenanceServiceListCount);
				// skip null entries
				if (maintenanceService != null) {
					// set maintenance service object to be inserted into db
					CacheableMaintenanceService cacheableMaintenanceService = new CacheableMaintenanceService();
					cacheableMaintenanceService.setMaintenanceService(maintenanceService);
					cacheableMaintenanceService.setCachedDate(System.currentTimeMillis());
					itemVectorToCache.addElement(cacheableMaintenanceService);
				}
			}
			// save new maintenanceService list
			if (itemVectorToCache.size() > 0) {
				System.currentTimeMillis();
				persistenceService.addCacheableItemListToDB(itemVectorToCache, CacheableDbItem.CACHE_OBJ_TYPE_MAITENANCE_SERVICE);
				System.currentTimeMillis();
			}
		}
		System.currentTimeMillis();
	}

	/**
	 * getMaintenanceServiceList
	 * @return
	 * @throws Exception
	 */
	public Vector getMaintenanceServiceList() throws Exception {
		// Unwraps stored services, skipping null rows and null DTOs.
		Vector maintenanceServiceVector = new Vector();
		System.currentTimeMillis();
		// get maintenanceServiceList
		Vector cacheableItemListVector = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_MAITENANCE_SERVICE);
		System.currentTimeMillis();
		if (cacheableItemListVector != null) {
			for (int cacheableItemListCount = 0; cacheableItemListCount < cacheableItemListVector.size(); cacheableItemListCount++) {
				CacheableMaintenanceService cacheableMaintenanceService = (CacheableMaintenanceService) cacheableItemListVector.elementAt(cacheableItemListCount);
				if ((cacheableMaintenanceService != null) && (cacheableMaintenanceService.getMaintenanceService() != null)) {
					MaintenanceServiceDTO maintenanceService = cacheableMaintenanceService.getMaintenanceService();
					maintenanceServiceVector.addElement(maintenanceService);
				}
			}
		}
		return maintenanceServiceVector;
	}

	/**
	 * setGenericMaintenanceServiceList
	 * @param maintenanceServiceList
	 * @throws Exception
	 */
	public void setGenericMaintenanceServiceList(Vector maintenanceServiceList) throws Exception {
		System.currentTimeMillis();
		// make sure maintenanceServiceList exist
		if ((maintenanceServiceList != null) && maintenanceServiceList.size() > 0) {
			Vector itemVectorToCache = new Vector();
			// delete previous generic maintenanceService list (type 36)
			persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_GENERIC_MAITENANCE_SERVICE);
			for (int maintenanceServiceListCount = 0; maintenanceServiceListCount < maintenanceServiceList.size(); maintenanceServiceListCount++) {
				MaintenanceServiceDTO maintenanceService = (MaintenanceServiceDTO) maintenanceServiceList.elementAt(maintenanceServiceListCount);
				// skip null entries
				if (maintenanceService != null) {
					// set maintenance service object to be inserted into db
					CacheableMaintenanceService cacheableMaintenanceService = new CacheableMaintenanceService();
					cacheableMaintenanceService.setMaintenanceService(maintenanceService);
					cacheableMaintenanceService.setCachedDate(System.currentTimeMillis());
					// The generic type is set on each row here, while setMaintenanceServiceList
					// does not set it, so both lists share the CacheableMaintenanceService class
					// under different cache types.
					cacheableMaintenanceService.setType(CacheableDbItem.CACHE_OBJ_TYPE_GENERIC_MAITENANCE_SERVICE);
					itemVectorToCache.addElement(cacheableMaintenanceService);
				}
			}
			// save new generic maintenanceService list
			if (itemVectorToCache.size() > 0) {
				System.currentTimeMillis();
				persistenceService.addCacheableItemListToDB(itemVectorToCache, CacheableDbItem.CACHE_OBJ_TYPE_GENERIC_MAITENANCE_SERVICE);
				System.currentTimeMillis();
			}
		}
		System.currentTimeMillis();
	}

	/**
	 * getGenericMaintenanceServiceList
	 * @return
	 * @throws Exception
	 */
	public Vector getGenericMaintenanceServiceList() throws Exception {
		Vector maintenanceServiceVector = new Vector();
		System.currentTimeMillis();
		// get generic maintenanceServiceList
		Vector cacheableItemListVector = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_GENERIC_MAITENANCE_SERVICE);
		System.currentTimeMillis();
		if (cacheableItemListVector != null) {
			for (int cacheableItemListCount = 0; cacheableItemListCount < cacheableItemListVector.size(); cacheableItemListCount++) {
				CacheableMaintenanceService cacheableMaintenanceService = (CacheableMaintenanceService) cacheableItemListVector.elementAt(cacheableItemListCount);
				if ((cacheableMaintenanceService != null) && (cacheableMaintenanceService.getMaintenanceService() != null)) {
					MaintenanceServiceDTO maintenanceService = cacheableMaintenanceService.getMaintenanceService();
					maintenanceServiceVector.addElement(maintenanceService);
				}
			}
		}
		return maintenanceServiceVector;
	}

	/**
	 * setAuthorizedUserList
	 * @param authorizedUserList
	 * @throws Exception
	 */
	public void setAuthorizedUserList(Vector authorizedUserList) throws Exception {
		// Replace-all for authorized users, with the type set on each row before the batch write.
		// Null or empty input keeps the stored users.
		System.currentTimeMillis();
		// make sure authorizedUserList exist
		if ((authorizedUserList != null) && authorizedUserList.size() > 0) {
			Vector itemVectorToCache = new Vector();
			// delete previous authorizedUser list (type 41)
			persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_AUTHORIZED_USER);
			for (int authorizedUserListCount = 0; authorizedUserListCount < authorizedUserList.size(); authorizedUserListCount++) {
				AuthorizedUserDTO authorizedUser = (AuthorizedUserDTO) authorizedUserList.elementAt(authorizedUserListCount);
				// skip null entries
				if (authorizedUser != null) {
					// set user object to be inserted into db
					CacheableAuthorizedUser cacheableAuthorizedUser = new CacheableAuthorizedUser();
					cacheableAuthorizedUser.setAuthorizedUser(authorizedUser);
					cacheableAuthorizedUser.setCachedDate(System.currentTimeMillis());
					cacheableAuthorizedUser.setType(CacheableDbItem.CACHE_OBJ_TYPE_AUTHORIZED_USER);
					itemVectorToCache.addElement(cacheableAuthorizedUser);
				}
			}
			// save new authorizedUser list
			if (itemVectorToCache.size() > 0) {
				System.currentTimeMillis();
				persistenceService.addCacheableItemListToDB(itemVectorToCache, CacheableDbItem.CACHE_OBJ_TYPE_AUTHORIZED_USER);
				System.currentTimeMillis();
			}
		}
		System.currentTimeMillis();
	}

	/**
	 * getAuthorizedUserList
	 * @return
	 * @throws Exception
	 */
	public Vector getAuthorizedUserList() throws Exception {
		Vector authorizedUserVector = new Vector();
		System.currentTimeMillis();
		// get authorizedUserList
		Vector cacheableItemListVector = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_AUTHORIZED_USER);
		System.currentTimeMillis();
		if (cacheableItemListVector != null) {
			for (int cacheableItemListCount = 0; cacheableItemListCount < cacheableItemListVector.size(); cacheableItemListCount++) {
				CacheableAuthorizedUser cacheableAuthorizedUser = (CacheableAuthorizedUser) cacheableItemListVector.elementAt(cacheableItemListCount);
				if ((cacheableAuthorizedUser != null) && (cacheableAuthorizedUser.getAuthorizedUser() != null)) {
					AuthorizedUserDTO authorizedUser = cacheableAuthorizedUser.getAuthorizedUser();
					authorizedUserVector.addElement(authorizedUser);
				}
			}
		}
		return authorizedUserVector;
	}

	/**
	 * setFormDevicePrinterFormatList
	 * @param formDevicePrinterFormatList
	 * @throws Exception
	 */
	public void setFormDevicePrinterFormatList(Vector formDevicePrinterFormatList) throws Exception {
		// Replace-all for printer templates, following the same rules as setAuthorizedUserList.
		System.currentTimeMillis();
		// make sure formDevicePrinterFormatList exist
		if ((formDevicePrinterFormatList != null) && formDevicePrinterFormatList.size() > 0) {
			Vector itemVectorToCache = new Vector();
			// delete previous formDevicePrinterFormat list (type 37)
			persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_FORM_DEVICE_PRINTER_FORMAT);
			for (int formDevicePrinterFormatListCount = 0; formDevicePrinterFormatListCount < formDevicePrinterFormatList.size(); formDevicePrinterFormatListCount++) {
				DevicePrinterTemplateDTO formDevicePrinterFormat = (DevicePrinterTemplateDTO) formDevicePrinterFormatList.elementAt(formDevicePrinterFormatListCount);
				// skip null entries
				if (formDevicePrinterFormat != null) {
					// set printer format object to be inserted into db
					CacheableFormDevicePrinterFormat cacheableFormDevicePrinterFormat = new CacheableFormDevicePrinterFormat();
					cacheableFormDevicePrinterFormat.setFormDevicePrinterFormat(formDevicePrinterFormat);
					cacheableFormDevicePrinterFormat.setCachedDate(System.currentTimeMillis());
					cacheableFormDevicePrinterFormat.setType(CacheableDbItem.CACHE_OBJ_TYPE_FORM_DEVICE_PRINTER_FORMAT);
					itemVectorToCache.addElement(cacheableFormDevicePrinterFormat);
				}
			}
			// save new formDevicePrinterFormat list
			if (itemVectorToCache.size() > 0) {
				System.currentTimeMillis();
				persistenceService.addCacheableItemListToDB(itemVectorToCache, CacheableDbItem.CACHE_OBJ_TYPE_FORM_DEVICE_PRINTER_FORMAT);
				System.currentTimeMillis();
			}
		}
		System.currentTimeMillis();
	}

	/**
	 * getFormDevicePrinterFormatList
	 * @return
	 * @throws Exception
	 */
	public Vector getFormDevicePrinterFormatList() throws Exception {
		Vector formDevicePrinterFormatVector = new Vector();
		System.currentTimeMillis();
		// get formDevicePrinterFormatList
		Vector cacheableItemListVector = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_FORM_DEVICE_PRINTER_FORMAT);
		System.currentTimeMillis();
		if (cacheableItemListVector != null) {
			for (int cacheableItemListCount = 0; cacheableItemListCount < cacheableItemListVector.size(); cacheableItemListCount++) {
				CacheableFormDevicePrinterFormat cacheableFormDevicePrinterFormat = (CacheableFormDevicePrinterFormat) cacheableItemListVector.elementAt(cacheableItemListCount);
				if ((cacheableFormDevicePrinterFormat != null) && (cacheableFormDevicePrinterFormat.getFormDevicePrinterFormat() != null)) {
					DevicePrinterTemplateDTO formDevicePrinterFormat = cacheableFormDevicePrinterFormat.getFormDevicePrinterFormat();
					formDevicePrinterFormatVector.addElement(formDevicePrinterFormat);
				}
			}
		}
		return formDevicePrinterFormatVector;
	}

	/**
	 * setEntityActionList
	 * @param entityActionList
	 * @throws Exception
	 */
	public void setEntityActionList(Vector entityActionList) throws Exception {
		// Replace-all for entity actions; null or empty input keeps the stored ones.
		System.currentTimeMillis();
		// make sure entityActionList exist
		if ((entityActionList != null) && entityActionList.size() > 0) {
			Vector itemVectorToCache = new Vector();
			// delete previous entityActionList list (type 35)
			persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_ENTITY_ACTION_LIST);
			for (int entityActionListCount = 0; entityActionListCount < entityActionList.size(); entityActionListCount++) {
				EntityActionDTO entityAction = (EntityActionDTO) entityActionList.elementAt(entityActionListCount);
				// skip null entries
				if (entityAction != null) {
					// set entity action object to be inserted into db
					CacheableEntityAction cacheableEntityAction = new CacheableEntityAction();
					cacheableEntityAction.setEntityAction(entityAction);
					cacheableEntityAction.setCachedDate(System.currentTimeMillis());
					itemVectorToCache.addElement(cacheableEntityAction);
				}
			}
			// save new entity action list
			if (itemVectorToCache.size() > 0) {
				System.currentTimeMillis();
				persistenceService.addCacheableItemListToDB(itemVectorToCache, CacheableDbItem.CACHE_OBJ_TYPE_ENTITY_ACTION_LIST);
				System.currentTimeMillis();
			}
		}
		System.currentTimeMillis();
	}

	/**
	 * getEntityActionList
	 * @return
	 * @throws Exception
	 */
	public Vector getEntityActionList() throws Exception {
		Vector entityActionVector = new Vector();
		System.currentTimeMillis();
		// get entityActionList
		Vector cacheableItemListVector = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_ENTITY_ACTION_LIST);
		System.currentTimeMillis();
		if (cacheableItemListVector != null) {
			for (int cacheableItemListCount = 0; cacheableItemListCount < cacheableItemListVector.size(); cacheableItemListCount++) {
				CacheableEntityAction cacheableEntityAction = (CacheableEntityAction) cacheableItemListVector.elementAt(cacheableItemListCount);
				if ((cacheableEntityAction != null) && (cacheableEntityAction.getEntityAction() != null)) {
					EntityActionDTO entityAction = cacheableEntityAction.getEntityAction();
					entityActionVector.addElement(entityAction);
				}
			}
		}
		return entityActionVector;
	}

	/**
	 * setStorePlanogramList
	 * @param storeId
	 * @param planogramList
	 * @throws Exception
	 */
	public void setStorePlanogramList(long storeId, Vector planogramList) throws Exception {
		// Stores planograms and links them to a store. Planograms with a positive id replace any
		// stored copy. When the storeId argument is zero or less, it falls back to a planogram's
		// store id, and the store's old links are deleted before the new ones are saved. Save
		// errors are swallowed.
		System.currentTimeMillis();
		// make sure planogramList exist
		if ((planogramList != null) && planogramList.size() > 0) {
			Vector planogramsToCacheVector = new Vector();
			Vector storePlanogramsToCacheVector = new Vector();
			Vector planogramIdList = new Vector();
			for (int planogramListCount = 0; planogramListCount < planogramList.size(); planogramListCount++) {
				PlanogramDTO planogram = (PlanogramDTO) planogramList.elementAt(planogramListCount);
				// make sure planogram has an id
				if (planogram != null) {
					if (planogram.getPlanogramId() > 0) {
						CacheableDbPlanogram dbPlanogram = new CacheableDbPlanogram();
						dbPlanogram.setPlanogram(planogram);
						dbPlanogram.setPlanogramId(planogram.getPlanogramId());
						dbPlanogram.setCreatedDate(System.currentTimeMillis());
						planogramsToCacheVector.addElement(dbPlanogram);
						planogramIdList.addElement("" + planogram.getPlanogramId());
						// Once storeId becomes positive, it is kept for later planograms. Example:
						// storeId 0 with planograms from stores 7 and 9 links both to store 7.
						if (storeId <= 0) {
							storeId = planogram.getStoreId();
						}
						if (storeId > 0) {
							CacheableDbStorePlanogram dbStorePlanogram = new CacheableDbStorePlanogram();
							dbStorePlanogram.setPlanogramId(planogram.getPlanogramId());
							dbStorePlanogram.setStoreId(storeId);
							storePlanogramsToCacheVector.addElement(dbStorePlanogram);
						}
					} else {
						Log.e("MobiCacheService", "error in add customer no customerId ");
					}
				}
			}
			// remove planograms exist in the cache
			if (planogramIdList.size() > 0) {
				persistenceService.removePlanogramList(planogramIdList);
			}
			// save planograms and store planograms to Db
			if (planogramsToCacheVector.size() > 0) {
				System.currentTimeMillis();
				// add planogram list to the db
				try {
					persistenceService.savePlanogramList(planogramsToCacheVector);
				} catch (Exception ex) {

				}
				System.currentTimeMillis();
			}
			// remove store planograms
			persistenceService.deleteStorePlanogramList(storeId);
			// save store planograms
			if (storePlanogramsToCacheVector.size() > 0) {
				System.currentTimeMillis();
				// add store planogram list to the db
				try {
					persistenceService.saveStorePlanogramList(storePlanogramsToCacheVector);
				} catch (Exception ex) {
				}
				System.currentTimeMillis();
			}
		}
		System.currentTimeMillis();
	}

	/**
	 * getStorePlanogramList
	 * @param storeId
	 * @return
	 * @throws Exception
	 */
	public Vector getStorePlanogramList(long storeId) throws Exception {
		// Returns the planograms linked to the store, keeping non-null DTOs with a positive
		// planogram id.
		Vector planogramVector = new Vector();
		System.currentTimeMillis();
		// get store planogram from the db
		Vector dbPlanogramList = persistenceService.getStorePlanogramList(storeId);
		System.currentTimeMillis();
		if (dbPlanogramList != null) {
			for (int planogramListCount = 0; planogramListCount < dbPlanogramList.size(); planogramListCount++) {
				CacheableDbPlanogram dbPlanogram = (CacheableDbPlanogram) dbPlanogramList.elementAt(planogramListCount);
				if ((dbPlanogram != null) && (dbPlanogram.getPlanogram() != null) && (dbPlanogram.getPlanogram().getPlanogramId() > 0)) {
					PlanogramDTO planogram = dbPlanogram.getPlanogram();
					planogramVector.addElement(planogram);
				}
			}
		}
		return planogramVector;
	}

	/**
	 * setStoreList
	 * @param dtoStoreList
	 * @throws Exception
	 */
	public void setStoreList(Vector dtoStoreList) throws Exception {
		// Merges stores by id: stored copies of the incoming stores are removed and the stores
		// saved again. Save errors are swallowed.
		System.currentTimeMillis();
		// make sure storedto exist
		if ((dtoStoreList != null) && dtoStoreList.size() > 0) {
			Vector storesToCacheVector = new Vector();
			Vector storePlanogramsToCacheVector = new Vector();
			Vector storeIdList = new Vector();
			for (int storeListCount = 0; storeListCount < dtoStoreList.size(); storeListCount++) {
				StoreDTO store = (StoreDTO) dtoStoreList.elementAt(storeListCount);
				// make sure store has an id
				if (store != null) {
					if (store.getStoreId() > 0) {
						CacheableDbStore cacheableStore = new CacheableDbStore();
						cacheableStore.setStore(store);
						cacheableStore.setStoreId(store.getStoreId());
						cacheableStore.setCreatedDate(System.currentTimeMillis());
						storesToCacheVector.addElement(cacheableStore);
						storeIdList.addElement("" + store.getStoreId());
						storePlanogramsToCacheVector.addElement(cacheableStore);
					} else {
						Log.e("MobiCacheService", "error in add customer no customerId ");
					}
				}
			}
			// remove stores that exist in the cache
			if (storeIdList.size() > 0) {
				persistenceService.removeStoreList(storeIdList);
			}
			// add store list
			if (storesToCacheVector.size() > 0) {
				System.currentTimeMillis();
				// add store list to the db
				try {
					persistenceService.saveStoreList(storesToCacheVector);
				} catch (Exception ex) {

				}
				System.currentTimeMillis();
			}
		}
		System.currentTimeMillis();
	}

	/**
	 * getStoreList
	 * @return
	 * @throws Exception
	 */
	public Vector getStoreList() throws Exception {
		Vector storeListVector = new Vector();
		System.currentTimeMillis();
		// get stores from the db
		Vector dbStoreList = persistenceService.getStoreList();
		System.currentTimeMillis();
		if (dbStoreList != null) {
			for (int storeCount = 0; storeCount < dbStoreList.size(); storeCount++) {
				CacheableDbStore dbStore = (CacheableDbStore) dbStoreList.elementAt(storeCount);
				if ((dbStore != null) && (dbStore.getStore() != null) && (dbStore.getStore().getStoreId() > 0)) {
					StoreDTO store = dbStore.getStore();
					storeListVector.addElement(store);
				}
			}
		}
		return storeListVector;
	}

	/**
	 * getStore
	 * @param storeId
	 * @return
	 * @throws Exception
	 */
	public StoreDTO getStore(long storeId) throws Exception {
		StoreDTO store = null;
		CacheableDbStore dbStore = persistenceService.getStore(storeId);
		if (dbStore != null) {
			store = dbStore.getStore();
		}
		return store;
	}

	/**
	 * getPlanogram
	 * @param planogramId
	 * @return
	 * @throws Exception
	 */
	public PlanogramDTO getPlanogram(long planogramId) throws Exception {
		PlanogramDTO planogram = null;
		CacheableDbPlanogram cacheablePlanogram = persistenceService.getPlanogram(planogramId);
		if (cacheablePlanogram != null) {
			planogram = cacheablePlanogram.getPlanogram();
		}
		return planogram;
	}

	/**
	 * setPlanogram
	 * @param planogram
	 * @throws Exception
	 */
	public void setPlanogram(PlanogramDTO planogram) throws Exception {
		// make sure planogram has an id
		if (planogram != null) {
			if (planogram.getPlanogramId() > 0) {
				// remove the planogram if it already exists in cache
				CacheableDbPlanogram cachablePlanogram = persistenceService.getPlanogram(planogram.getPlanogramId());
				if (cachablePlanogram != null) {
					Vector planogramIdVector = new Vector();
					planogramIdVector.addElement("" + cachablePlanogram.getPlanogram().getPlanogramId());
					persistenceService.removePlanogramList(planogramIdVector);
				}
				cachablePlanogram = new CacheableDbPlanogram();
				if (planogram.getPlanogramId() != 0) {
					cachablePlanogram.setPlanogram(planogram);
					persistenceService.setPlanogram(cachablePlanogram);
				}
			} else {
				Log.e("MobiCacheService", "error in adding customer , no customer Id");
			}
		}
	}

	/**
	 * setStorePlanogramAuditList
	 * @param storeId
	 * @param planogramId
	 * @param planogramAuditList
	 * @throws Exception
	 */
	public void setStorePlanogramAuditList(long storeId, long planogramId,Vector planogramAuditList) throws Exception {
		// Merges planogram audits by audit id: matching rows are removed and the audits saved
		// again, with save errors swallowed.
		System.currentTimeMillis();
		// make sure planogramAuditList exist
		if ((planogramAuditList != null) && planogramAuditList.size() > 0) {
			Vector planogramAuditToCacheVector = new Vector();
			Vector storePlanogramsToCacheVector = new Vector();
			Vector planogramAuditIdList = new Vector();
			for (int planogramAuditListCount = 0; planogramAuditListCount < planogramAuditList.size(); planogramAuditListCount++) {
				PlanogramAuditDTO planogramAudit = (PlanogramAuditDTO) planogramAuditList.elementAt(planogramAuditListCount);
				// make sure planogram audit has an id
				if (planogramAudit != null) {
					if (planogramAudit.getPlanogramAuditId() > 0) {
						CacheableDbPlanogramAudit dbPlanogramAudit = new CacheableDbPlanogramAudit();
						dbPlanogramAudit.setPlanogramAudit(planogramAudit);
						dbPlanogramAudit.setPlanogramAuditId(planogramAudit.getPlanogramAuditId());
						dbPlanogramAudit.setCreatedDate(System.currentTimeMillis());
						planogramAuditToCacheVector.addElement(dbPlanogramAudit);
						planogramAuditIdList.addElement("" + dbPlanogramAudit.getPlanogramAuditId());
					} else {
						Log.e("MobiCacheService", "error in add customer no customerId ");
					}
				}
			}
			// remove planogram audits that exist in the cache
			if (planogramAuditIdList.size() > 0) {
				persistenceService.removePlanogramAuditList(planogramAuditIdList);
			}
			// save planogram audits to Db
			if (planogramAuditToCacheVector.size() > 0) {
				System.currentTimeMillis();
				// add planogram audit list to the db
				try {
					persistenceService.savePlanogramAuditList(planogramAuditToCacheVector);
				} catch (Exception ex) {
				}
				System.currentTimeMillis();
			}
		}
		System.currentTimeMillis();
	}

	/**
	 * getStorePlanogramAuditList
	 * @param storeId
	 * @param storePlanogramId
	 * @return
	 * @throws Exception
	 */
	public Vector getStorePlanogramAuditList(long storeId, long storePlanogramId) throws Exception {
		// Returns the audits for the store and planogram, keeping those whose DTO has a positive
		// planogram id.
		Vector planogramAuditVector = new Vector();
		System.currentTimeMillis();
		// get store planogram audits from the db
		Vector dbPlanogramAuditList = persistenceService.getStorePlanogramAuditList(storeId,storePlanogramId);
		System.currentTimeMillis();
		if (dbPlanogramAuditList != null) {
			for (int planogramAuditListCount = 0; planogramAuditListCount < dbPlanogramAuditList.size(); planogramAuditListCount++) {
				CacheableDbPlanogramAudit dbPlanogramAudit = (CacheableDbPlanogramAudit) dbPlanogramAuditList.elementAt(planogramAuditListCount);
				if ((dbPlanogramAudit != null) && (dbPlanogramAudit.getPlanogramAudit() != null)&& (dbPlanogramAudit.getPlanogramAudit().getPlanogramId() > 0)) {
					PlanogramAuditDTO planogramAudit = dbPlanogramAudit.getPlanogramAudit();
					planogramAuditVector.addElement(planogramAudit);
				}
			}
		}
		return planogramAuditVector;
	}




    /**
     * Two modes. With more than one audit, removeStoreAuditList(storeId) runs first; with exactly
     * one, only the row with that audit id is removed. In both cases, audits with positive ids are
     * then saved, with save errors swallowed. Example: a one-element list holding audit 12
     * replaces just audit 12.
     */
    public void setStoreAuditList(long storeId, Vector storeAuditList) throws Exception {

        long started = System.currentTimeMillis();

        if (storeAuditList != null && storeAuditList.size() > 0) {
            Vector cahceableList = new Vector();
            Vector saveIdList = new Vector();
            boolean forceRemove=false;

            if(storeAuditList.size()>1)
            {
                persistenceService.removeStoreAuditList(storeId);
                forceRemove=true;
            }


            for (int i = 0; i < storeAuditList.size(); i++) {
                StoreAuditDTO storeAuditDTO = (StoreAuditDTO) storeAuditList.elementAt(i);
                if (storeAuditDTO != null) {
                    if (storeAuditDTO.getStoreAuditId() > 0) {
                        CacheableDbStoreAudit cacheableDbEntity = new CacheableDbStoreAudit();
                        cacheableDbEntity.setStoreAudit(storeAuditDTO);
                        cacheableDbEntity.setStoreAuditId(storeAuditDTO.getStoreAuditId());
                        cacheableDbEntity.setCreatedDate(System.currentTimeMillis());
                        cahceableList.addElement(cacheableDbEntity);
                        if(!forceRemove)
                            saveIdList.addElement(""+cacheableDbEntity.getStoreAuditId());
                    } else {
                        Log.e("MobiCacheService", "error in add customer no customerId ");
                    }
                }
            }

            //remove the existed
            if(saveIdList.size()>0) {
                persistenceService.removeStoreAuditList(saveIdList);
            }


            if (cahceableList.size() > 0) {
                long start = System.currentTimeMillis();
                try {
                    persistenceService.saveStoreAuditList(cahceableList);
                } catch (Exception e1) {
                }
                long end = System.currentTimeMillis();
            }
        }
        long finished = System.currentTimeMillis();
    }


    /**
     * Returns the store's audits, keeping DTOs with a positive store id.
     */
    public Vector getStoreAuditList(long storeId) throws Exception {
        Vector storeAuditDTOList = new Vector();

        long start = System.currentTimeMillis();
        Vector persistedDbList = persistenceService.getStoreAuditList(storeId);
        long end = System.currentTimeMillis();
        if (persistedDbList != null) {

            for (int i = 0; i < persistedDbList.size(); i++) {
                CacheableDbStoreAudit cachedDbEntity = (CacheableDbStoreAudit) persistedDbList.elementAt(i);
                if (cachedDbEntity != null && cachedDbEntity.getStoreAudit() != null && cachedDbEntity.getStoreAudit().getStoreId() > 0) {
                    storeAuditDTOList.addElement(cachedDbEntity.getStoreAudit());
                }
            }
        }
        return storeAuditDTOList;
    }

    /**
     * Subtracts nQuantity from every in-memory product with that id; the store is not touched.
     * Example: quantity 10 and nQuantity 4 gives 6. Entries must be non-null.
     */
    public void updateProductTempCache(long blProductId, int nQuantity) {
        if (null != productListCache) {
            Vector vList = productListCache.getList();
            if (null != vList && vList.size() > 0) {
                for (int n = 0; n < vList.size(); n++) {
                    ProductDTO dblProduct = (ProductDTO) (vList.get(n));
                    if (dblProduct.getProductId() == blProductId) {
                        double m = dblProduct.getQuantity() - nQuantity;
                        dblProduct.setQuantity(m);
                    }
                }
            }
        }
    }

    /**
     * Returns null when no row exists.
     */
    public ExpenseDTO getJobCosting(long jcId) throws Exception {

        CacheableDbJobCosting cacheableDbJobCosting = persistenceService.getJobCosting(jcId);
        if (cacheableDbJobCosting != null) {
            return cacheableDbJobCosting.getJobCosting();
        }
        return null;
    }


    public void removeJobCosting(ExpenseDTO jobCostingDTO) throws Exception {
        if (jobCostingDTO != null) {
            persistenceService.removeJobCosting(jobCostingDTO.getExpenseId());
        }
    }

    /**
     * Delete-then-insert upsert keyed by expense id; ids of zero or less are only logged.
     */
    public void setJobCosting(ExpenseDTO jobCostingDTO) throws Exception {

        if (jobCostingDTO != null) {
            if (jobCostingDTO.getExpenseId() > 0) {
                CacheableDbJobCosting cachedEntity = persistenceService.getJobCosting(jobCostingDTO.getExpenseId());
                if (cachedEntity != null)//exists
                    persistenceService.removeJobCosting(jobCostingDTO.getExpenseId());
                CacheableDbJobCosting cacheableDbEntity = new CacheableDbJobCosting();
                cacheableDbEntity.setJobCosting(jobCostingDTO);
                persistenceService.setJobCosting(cacheableDbEntity);
            } else {
                Log.e("MobiCacheService", "error in adding customer , no customer Id");
            }
        }
    }

    public EstimateDTO getEstimate(long estimateId) throws Exception {
        CacheableDbEstimate cacheableDbEstimate = persistenceService.getEstimate(estimateId);
        if (cacheableDbEstimate != null) {
            return cacheableDbEstimate.getEstimate();
        }
        return null;
    }

    /**
     * Delete-then-insert upsert keyed by estimate id, with no check that the id is positive.
     */
    public void setEstimate(EstimateDTO estimateDTO) throws Exception {
        if (estimateDTO != null) {

            CacheableDbEstimate cachedEntity = persistenceService.getEstimate(estimateDTO.getEstimateId());
            if (cachedEntity != null)//exists
                persistenceService.removeEstimate(estimateDTO.getEstimateId());

            CacheableDbEstimate cacheableDbEntity = new CacheableDbEstimate();
            cacheableDbEntity.setEstimate(estimateDTO);
            persistenceService.setEstimate(cacheableDbEntity);
        }
    }

    /**
     * Takes the persistence layer's pending list and keeps the non-null estimates whose needToSync
     * flag is set.
     */
    public List<EstimateDTO> getPendingEstimateList() throws Exception {
        List<EstimateDTO> estimateList = new ArrayList<EstimateDTO>();

        long start = System.currentTimeMillis();
        Vector persistedList = persistenceService.getPendingEstimateList();
        long end = System.currentTimeMillis();


        if (persistedList != null) {

            for (int i = 0; i < persistedList.size(); i++) {
                EstimateDTO estimateDTO = (EstimateDTO) persistedList.elementAt(i);
                if (estimateDTO != null && estimateDTO.isNeedToSync()) {
                    estimateList.add(estimateDTO);
                }
            }
        }
        return estimateList;

    }

    /**
     * Returns all non-null stored estimates.
     */
    public List<EstimateDTO> getEstimateList() throws Exception {
        List<EstimateDTO> estimateList = new ArrayList<EstimateDTO>();

        long start = System.currentTimeMillis();
        Vector persistedList = persistenceService.getEstimateList();
        long end = System.currentTimeMillis();

        if (persistedList != null) {

            for (int i = 0; i < persistedList.size(); i++) {
                EstimateDTO estimateDTO = (EstimateDTO) persistedList.elementAt(i);
                if (estimateDTO != null) {
                    estimateList.add(estimateDTO);
                }
            }
        }
        return estimateList;

    }

    /**
     * Handles only QUOTE, read from the estimate store; any other entity type returns null.
     */
    public BaseDTO getObject(long id, RalmeToEntityType ralmeToEntityType) throws Exception {
        BaseDTO dto = null;
        if (ralmeToEntityType == RalmeToEntityType.QUOTE) {
            CacheableDbEstimate cacheableDbEstimate = persistenceService.getEstimate(id);
            if (cacheableDbEstimate != null) {
                dto = cacheableDbEstimate.getEstimate();
            }
        }
        return dto;
    }

    /**
     * Removes only EstimateDTO instances; other DTOs are ignored.
     */
    public void removeObject(BaseDTO baseDTO) throws Exception {
        if (baseDTO != null) {
            if (baseDTO instanceof EstimateDTO) {
                EstimateDTO estimateDTO = (EstimateDTO) baseDTO;
                persistenceService.removeEstimate(estimateDTO.getEstimateId());
            }
        }
    }

    /**
     * Stores only EstimateDTO, using the same delete-then-insert as setEstimate but requiring a
     * positive id.
     */
    public void setObject(BaseDTO baseDTO) throws Exception {
        if (baseDTO != null) {
            if (baseDTO instanceof EstimateDTO) {
                EstimateDTO estimateDTO = (EstimateDTO) baseDTO;
                if (estimateDTO.getEstimateId() > 0) {

                    CacheableDbEstimate cachedEntity = persistenceService.getEstimate(estimateDTO.getEstimateId());
                    if (cachedEntity != null)//exists
                        persistenceService.removeEstimate(estimateDTO.getEstimateId());

                    CacheableDbEstimate cacheableDbEntity = new CacheableDbEstimate();
                    cacheableDbEntity.setEstimate(estimateDTO);
                    persistenceService.setEstimate(cacheableDbEntity);
                } else {
                    Log.e("MobiCacheService", "error in adding customer , no customer Id");
                }
            }
        }
    }

    /**
     * Estimates come from the estimate store; every other entity type is read from the entity
     * store by id and type. Returns null when nothing is found.
     */
    public EntityDTO getEntity(long entityId, EntityType entityType) throws Exception {

        if (entityType == EntityType.ESTIMATE) {
            CacheableDbEstimate cacheableDbEstimate = persistenceService.getEstimate(entityId);
            if (cacheableDbEstimate != null) {
                return cacheableDbEstimate.getEstimate();
            }
        } else {
            CacheableDbEntity cacheableDbEntity = persistenceService.getEntity(entityId, entityType);
            if (cacheableDbEntity != null) {
                return cacheableDbEntity.getEntity();
            }
        }
        return null;
    }

    /**
     * Removes by the entity's id and type; a null DTO or type is ignored.
     */
    public void removeEntity(EntityDTO entityDTO, EntityType type) throws Exception {
        if (entityDTO != null && type != null) {
            persistenceService.removeEntity(entityDTO.getDiEntityId(), type);
        }
    }

    /**
     * Estimates are written to the estimate store, so the DTO must be an EstimateDTO. Other types
     * are upserted into the entity store by delete-then-insert, with the type id recorded on the
     * row, and need a positive id.
     */
    public void setEntity(EntityDTO entityDTO, EntityType entityType) throws Exception {


        if (entityDTO != null && entityType != null) {
            if (entityType == EntityType.ESTIMATE) {
                CacheableDbEstimate cachedEntity = persistenceService.getEstimate(entityDTO.getDiEntityId());
                if (cachedEntity != null)//exists
                    persistenceService.removeEntity(entityDTO.getDiEntityId(), entityType);

                CacheableDbEstimate cacheableDbEntity = new CacheableDbEstimate();
                cacheableDbEntity.setEstimate((EstimateDTO) entityDTO);
                persistenceService.setEstimate(cacheableDbEntity);

            } else {
                if (entityDTO.getDiEntityId() > 0) {
                    CacheableDbEntity cachedEntity = persistenceService.getEntity(entityDTO.getDiEntityId(), entityType);
                    if (cachedEntity != null)//exists
                        persistenceService.removeEntity(entityDTO.getDiEntityId(), entityType);
                    CacheableDbEntity cacheableDbEntity = new CacheableDbEntity();
                    cacheableDbEntity.setEntity(entityDTO);
                    cacheableDbEntity.setEntityTypeId(entityType.getId());
                    persistenceService.setEntity(cacheableDbEntity, entityType);
                } else {
                    Log.e("MobiCacheService", "error in adding customer , no customer Id");
                }
            }
        }
    }

    /**
     * Replace-all for checklist items. Null or empty input keeps the stored ones, and null entries
     * are skipped.
     */
    public void setCheckListItemList(Vector checkListItemList) throws Exception {

        long started = System.currentTimeMillis();
        if (checkListItemList != null && checkListItemList.size() > 0) {
            Vector cahceableList = new Vector();

            persistenceService.removeCheckListItemList();

            for (int i = 0; i < checkListItemList.size(); i++) {
                CheckListItemDTO checkListItemDTO = (CheckListItemDTO) checkListItemList.elementAt(i);
                if (checkListItemDTO != null) {
                    CacheableDbCheckListItem cacheableDbEntity = new CacheableDbCheckListItem();
                    cacheableDbEntity.setCheckListItem(checkListItemDTO);
                    cacheableDbEntity.setCreatedDate(System.currentTimeMillis());
                    cahceableList.addElement(cacheableDbEntity);
                }
            }


            if (cahceableList.size() > 0) {
                long start = System.currentTimeMillis();

                persistenceService.saveCheckListItemList(cahceableList);
                long end = System.currentTimeMillis();
            }
        }
        long finished = System.currentTimeMillis();
    }

    /**
     * Copies whatever the store returns, without unwrapping or filtering.
     */
    public Vector getCheckListItemList() throws Exception {
        Vector checkListDTOList = new Vector();

        long start = System.currentTimeMillis();
        Vector persistedList = persistenceService.getCheckListItemList();
        long end = System.currentTimeMillis();
        if (persistedList != null) {

            Log.e("MobiDebug", "persistenceService returns check list  " + persistedList.size());


            checkListDTOList.addAll(persistedList);
        }
        return checkListDTOList;
    }


    public CheckListItemDTO getCheckListItem(long checkListItemId) throws Exception {

        CacheableDbCheckListItem cacheableDbCheckListItem = persistenceService.getCheckListItem(checkListItemId);
        if (cacheableDbCheckListItem != null) {
            return cacheableDbCheckListItem.getCheckListItem();
        }
        return null;
    }

    public void removeCheckListItem(CheckListItemDTO checkListItemDTO) throws Exception {
        if (checkListItemDTO != null) {
            persistenceService.removeCheckListItem(checkListItemDTO.getCheckListItemId());
        }
    }


    /**
     * Delete-then-insert upsert keyed by checklist item id; ids of zero or less are only logged.
     */
    public void setCheckListItem(CheckListItemDTO checkListItemDTO) throws Exception {
        if (checkListItemDTO != null) {
            if (checkListItemDTO.getCheckListItemId() > 0) {
                CacheableDbCheckListItem cachedEntity = persistenceService.getCheckListItem(checkListItemDTO.getCheckListItemId());
                if (cachedEntity != null) {//exists
                    persistenceService.removeCheckListItem(checkListItemDTO.getCheckListItemId());
                }

                CacheableDbCheckListItem cacheableDbEntity = new CacheableDbCheckListItem();
                cacheableDbEntity.setCheckListItem(checkListItemDTO);
                persistenceService.setCheckListItem(cacheableDbEntity);
            } else {
                Log.e("MobiCacheService", "error in adding customer , no customer Id");
            }
        }
    }


    /**
     * Replace-all for price lists, with the same rules as setCheckListItemList.
     */
    public void setPriceListList(Vector priceList) throws Exception {

        long started = System.currentTimeMillis();
        if (priceList != null && priceList.size() > 0) {
            Vector cahceableList = new Vector();

            persistenceService.removePriceListList();
            for (int i = 0; i < priceList.size(); i++) {
                PriceListDTO priceListDTO = (PriceListDTO) priceList.elementAt(i);
                if (priceListDTO != null) {
                    CacheableDbPriceList cacheableDbPriceList = new CacheableDbPriceList();
                    cacheableDbPriceList.setPriceList(priceListDTO);
                    cacheableDbPriceList.setCreatedDate(System.currentTimeMillis());
                    cahceableList.addElement(cacheableDbPriceList);
                }
            }
            if (cahceableList.size() > 0) {
                long start = System.currentTimeMillis();
                persistenceService.savePriceListList(cahceableList);
                long end = System.currentTimeMillis();
            }
        }
        long finished = System.currentTimeMillis();
    }

    /**
     * The store returns DTOs directly; nulls are skipped.
     */
    public Vector getPriceListList() throws Exception {
        Vector priceList = new Vector();

        long start = System.currentTimeMillis();
        Vector persistedList = persistenceService.getPriceListList();
        long end = System.currentTimeMillis();
        if (persistedList != null) {

            for (int i = 0; i < persistedList.size(); i++) {
                PriceListDTO priceListDTO = (PriceListDTO) persistedList.elementAt(i);
                if (priceListDTO != null) {
                    priceList.addElement(priceListDTO);
                }
            }
        }
        return priceList;
    }


    public PriceListDTO getPriceList(long priceListId) throws Exception {

        CacheableDbPriceList cacheableDbPriceList = persistenceService.getPriceList(priceListId);
        if (cacheableDbPriceList != null) {
            return cacheableDbPriceList.getPriceList();
        }
        return null;
    }

    public void removPriceList(PriceListDTO priceListDTO) throws Exception {
        if (priceListDTO != null) {
            persistenceService.removePriceList(priceListDTO.getPriceListId());
        }
    }


    /**
     * Delete-then-insert upsert keyed by price list id; ids of zero or less are only logged.
     */
    public void setPriceList(PriceListDTO priceListDTO) throws Exception {
        if (priceListDTO != null) {
            if (priceListDTO.getPriceListId() > 0) {
                CacheableDbPriceList cachedEntity = persistenceService.getPriceList(priceListDTO.getPriceListId());
                if (cachedEntity != null) {//exists
                    persistenceService.removePriceList(priceListDTO.getPriceListId());
                }
                CacheableDbPriceList cacheableDbPriceList = new CacheableDbPriceList();
                cacheableDbPriceList.setPriceList(priceListDTO);
                persistenceService.setPriceList(cacheableDbPriceList);
            } else {
                Log.e("MobiCacheService", "error in adding customer , no customer Id");
            }
        }
    }

    /**
     * Replace-all for warehouses. Null or empty input keeps the stored ones; entries without a
     * positive id are logged and skipped.
     */
    public void setWarehouseList(Vector warehouseList) throws Exception {

        long started = System.currentTimeMillis();

        if (warehouseList != null && warehouseList.size() > 0) {
            Vector cahceableList = new Vector();

            // 48 is the cacheable item type of warehouses
            persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_WAREHOUSE);


            for (int i = 0; i < warehouseList.size(); i++) {
                WarehouseDTO warehouseDTO = (WarehouseDTO) warehouseList.elementAt(i);
                if (warehouseDTO != null) {
                    if (warehouseDTO.getWarehouseId() > 0) {
                        CacheableDbWarehouse cacheableDbWarehouse = new CacheableDbWarehouse();
                        cacheableDbWarehouse.setWarehouse(warehouseDTO);
                        cacheableDbWarehouse.setCachedDate(System.currentTimeMillis());
                        cahceableList.addElement(cacheableDbWarehouse);
                    } else {
                        Log.e("MobiCacheService", "error in add customer no customerId ");
                    }
                }
            }

            if (cahceableList.size() > 0) {
                long start = System.currentTimeMillis();

                persistenceService.addCacheableItemListToDB(cahceableList, CacheableDbItem.CACHE_OBJ_TYPE_WAREHOUSE);
                long end = System.currentTimeMillis();
            }
        }
        long finished = System.currentTimeMillis();
    }

    /**
     * Returns the warehouses with a non-null DTO and a positive id.
     */
    public Vector getWarehouseList() throws Exception {
        Vector warehouseDTOList = new Vector();

        long start = System.currentTimeMillis();
        Vector persistedList = persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_WAREHOUSE);
        long end = System.currentTimeMillis();


        if (persistedList != null) {
            for (int i = 0; i < persistedList.size(); i++) {
                CacheableDbWarehouse cacheableDbWarehouse = (CacheableDbWarehouse) persistedList.elementAt(i);
                if (cacheableDbWarehouse != null && cacheableDbWarehouse.getWarehouse() != null && cacheableDbWarehouse.getWarehouse().getWarehouseId() > 0) {
                    warehouseDTOList.addElement(cacheableDbWarehouse.getWarehouse());
                }
            }
        }
        return warehouseDTOList;

    }

    /**
     * Upsert keyed by load event id. A stored CacheableDbLoadEvent is updated in place; otherwise
     * a new row is added. Ids of zero or less are only logged.
     */
    public void saveLoadEvent(LoadEventDTO loadEventDTO) throws Exception {
        if (loadEventDTO != null) {
            Log.e("MobiDebug", "saveLoadEvent saving to DB " + loadEventDTO.toJson());
            if (loadEventDTO.getLoadEventId() > 0) {
                // 51 is the cacheable item type of load events
                CacheableDbItem cachedDbItem = persistenceService.getCacheableItemByTypeId(loadEventDTO.getLoadEventId(), CacheableDbItem.CACHE_OBJ_TYPE_LOAD_EVENT);

                if (cachedDbItem != null && cachedDbItem instanceof CacheableDbLoadEvent) {
                    //exists in cache so update it only
                    CacheableDbLoadEvent cachedDbLoadEvent = (CacheableDbLoadEvent) cachedDbItem;
                    cachedDbLoadEvent.setLoadEvent(loadEventDTO);
                    persistenceService.updateCacheableItem(cachedDbLoadEvent);

                } else { //not in cache yet -> add
                    CacheableDbLoadEvent cacheableDbLoadEvent = new CacheableDbLoadEvent();
                    if (loadEventDTO.getLoadEventId() != 0) {
                        cacheableDbLoadEvent.setLoadEvent(loadEventDTO);
                        Log.e("MobiDebug", "Adding CacheableDbLoadEvent ");
                        persistenceService.addCacheableItem(cacheableDbLoadEvent);
                    }
                }

            } else {
                Log.e("MobiCacheService", "error in adding customer , no customer Id");
            }
        }
    }

    /**
     * Saves templates with a positive id without removing stored ones. Save errors are swallowed.
     */
    public void setEstimateTemplateList(Vector estimateTemplateList) throws Exception {

        long started = System.currentTimeMillis();

        if (estimateTemplateList != null && estimateTemplateList.size() > 0) {
            Vector cahceableList = new Vector();


            for (int i = 0; i < estimateTemplateList.size(); i++) {
                EstimateTemplateDTO estimateTemplateDTO = (EstimateTemplateDTO) estimateTemplateList.elementAt(i);
                if (estimateTemplateDTO != null) {
                    if (estimateTemplateDTO.getEstimateTemplateId() > 0) {
                        CacheableDbEstimateTemplate cacheableDbEstimateTemplate = new CacheableDbEstimateTemplate();
                        cacheableDbEstimateTemplate.setEstimateTemplate(estimateTemplateDTO);
                        cacheableDbEstimateTemplate.setTemplateId(cacheableDbEstimateTemplate.getTemplateId());
                        cacheableDbEstimateTemplate.setCreatedDate(cacheableDbEstimateTemplate.getCreatedDate());
                        cahceableList.addElement(cacheableDbEstimateTemplate);
                    } else {
                        Log.e("MobiCacheService", "error in add customer no customerId ");
                    }
                }
            }

            if (cahceableList.size() > 0) {
                long start = System.currentTimeMillis();
                try {
                    persistenceService.saveEstimateTemplateList(cahceableList);
                } catch (Exception e1) {
                }
                long end = System.currentTimeMillis();
            }
        }
        long finished = System.currentTimeMillis();
    }

    /**
     * Returns the templates whose DTO has a positive template id.
     */
    public Vector getEstimateTemplateList() throws Exception {
        Vector estimateTemplateDTOList = new Vector();

        long start = System.currentTimeMillis();
        Vector persistedDbList = persistenceService.getEstimateTemplateList();
        long end = System.currentTimeMillis();
        if (persistedDbList != null) {

            for (int i = 0; i < persistedDbList.size(); i++) {
                CacheableDbEstimateTemplate cacheableDbEstimateTemplate = (CacheableDbEstimateTemplate) persistedDbList.elementAt(i);
                if (cacheableDbEstimateTemplate != null && cacheableDbEstimateTemplate.getEstimateTemplate() != null && cacheableDbEstimateTemplate.getEstimateTemplate().getEstimateTemplateId() > 0) {
                    estimateTemplateDTOList.addElement(cacheableDbEstimateTemplate.getEstimateTemplate());
                }
            }
        }
        return estimateTemplateDTOList;
    }


    // Maps a form holder type to the cacheable item type it is stored under; 0 when unknown.
    private int getCacheableItemType(int formHolderType) {
        int cacheItemType = 0;
        // Example: holder type 3 (work order forms) gives 6. Holder type 4 is not listed and gives
        // 0, so setMobiFormList and setMobiForm skip it, while getMobiFormList queries with 0.
        switch (formHolderType) {

            case 1:
                cacheItemType = 4;
                break;

            case 2:
                cacheItemType = 5;
                break;

            case 3:
                cacheItemType = 6;
                break;

            case 5:
                cacheItemType = 12;
                break;

            case 6:
                cacheItemType = 19;
                break;

            case 7:
                cacheItemType = 10;
                break;

            case 8:
                cacheItemType = 26;
                break;

            case 14:
                cacheItemType = 52;
                break;

            case 18:
                cacheItemType = 28;
                break;

            default:
                break;
        }

        return cacheItemType;
    }

    // Maps a custom status type to the cacheable item type it is stored under; 0 when unknown.
    private int getCacheableItemTypeForCustomStatus(int customStatusTypeId) {

        int cacheItemTypeId = 0;
        // Example: status type 2 gives 14 and vendors (25) give 53; types not listed, such as 5,
        // give 0.
        switch (customStatusTypeId) {

            case 1:
                cacheItemTypeId = 13;
                break;

            case 2:
                cacheItemTypeId = 14;
                break;

            case 3:
                cacheItemTypeId = 15;
                break;

            case 4:
                cacheItemTypeId = 25;
                break;

            case 11:
                cacheItemTypeId = 16;
                break;

            case 12:
                cacheItemTypeId = 27;
                break;

            case 15:
                cacheItemTypeId = 30;
                break;

            case 16:
                cacheItemTypeId = 38;
                break;

            case 17:
                cacheItemTypeId = 40;
                break;

            case 18:
                cacheItemTypeId = 42;
                break;
            case 19:
                cacheItemTypeId = 43;
                break;
            case 20:
                cacheItemTypeId = 44;
                break;

            case 21:
                cacheItemTypeId = 45;
                break;

            case 22:
                cacheItemTypeId = 49;
                break;

            case 23:
                cacheItemTypeId = 50;
                break;

            case 25:
                cacheItemTypeId = 53;
                break;

            case 26:
                cacheItemTypeId = 54;
                break;

            default:
                break;
        }

        return cacheItemTypeId;
    }
}
