package com.ralmeto.device.common.cache;

import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbAssetTrackingType;
import com.ralmeto.device.common.cache.db.CacheableDbClientMobiForm;
import com.ralmeto.device.common.cache.db.CacheableDbCustomActivityType;
import com.ralmeto.device.common.cache.db.CacheableDbCustomStatus;
import com.ralmeto.device.common.cache.db.CacheableDbDocumentFolder;
import com.ralmeto.device.common.cache.db.CacheableDbEntityCategory;
import com.ralmeto.device.common.cache.db.CacheableDbEntityCustomStatus;
import com.ralmeto.device.common.cache.db.CacheableDbItem;
import com.ralmeto.device.common.cache.db.CacheableDbMobiForm;
import com.ralmeto.device.common.dto.CustomActivityTypeDTO;
import com.ralmeto.device.common.dto.CustomStatusDTO;
import com.ralmeto.device.common.dto.DocumentFolderDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;
import com.ralmeto.device.common.dto.billing.ClientMobiFormDTO;
import com.ralmeto.device.common.persistence.PersistenceService;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps cached forms, client forms, custom statuses, entity categories and document folders in the
 * db through persistenceService, plus in-memory list holders for some of them. Form rows are keyed
 * by form id within a cacheable item type, such as 47 for mobi forms and 46 for client mobi forms.
 */
public class MobiCacheService {

	// In-memory caches kept alongside the db cache
	private CacheableListItem workOrderFormsCache = null;

	private CacheableListItem genericEntityFormsCache = null;

	private CacheableListItem linkedAccountWorkOrderFormsCache = null;

	private CacheableListItem customerStatusListCache = null;

	private CacheableListItem workOrderStatusListCache = null;

	private CacheableListItem linkedAccountWorkOrderStatusListCache = null;

	private CacheableListItem deliveryItemStatusListCache = null;

	/**
	 * Keyed by entityId. Only setEntityCustomStatusList fills it, and only for
	 * EntityType.GENERIC_ENTITY; each entry gets an 8 hour ttl.
	 */
	private Map<Long, CacheableListItem> genericEntityStatusListMap = new HashMap<>();

	/**
	 * Same rule as the status map, filled only by setEntityCategoryList for generic entities.
	 */
	private Map<Long, CacheableListItem> genericEntityCategoryListMap = new HashMap<>();

	private PersistenceService persistenceService;
 
	
	/**
	 * Add mobi form list
	 * @param list
	 * @throws Exception
	 */
	public void addMobiFormList(Vector list) throws Exception {
		// Adds to the type 47 cache without clearing it: forms with other ids stay cached. A null
		// or empty list makes no db call at all.
		Vector dbList = new Vector();
		if (list != null && list.size() > 0) {
			Vector formIdList = new Vector();
			for (int i = 0; i < list.size(); i++) {
				MobiFormDTO mobiForm = (MobiFormDTO) list.elementAt(i);
				formIdList.add(mobiForm.getId());
				CacheableDbMobiForm dbMobiForm = new CacheableDbMobiForm();
				dbMobiForm.setMobiForm(mobiForm);
				dbMobiForm.setType(47);
				dbMobiForm.setCachedDate(System.currentTimeMillis());
				dbList.addElement(dbMobiForm);
			}
			if (!formIdList.isEmpty()) {
				// Old rows with these form ids are removed before the new rows are written, so an
				// id already cached is replaced instead of sitting beside its old row.
				persistenceService.removeCacheaableItemListByIdAndType(formIdList, 47);
			}
			System.currentTimeMillis();
			persistenceService.addCacheableItemListToDB(dbList,
					47);
			System.currentTimeMillis();
			setMobiFormListToDB(list);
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
		// Writes under the type derived from formHolderType and removes nothing first. A null or
		// empty list still calls addCacheableItemListToDB, with an empty vector.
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
	 * Full replace: every type 47 row is removed first, so a null or empty list leaves the mobi
	 * form cache empty.
	 */
	public void setMobiFormList(Vector list) throws Exception {
		persistenceService.removeCacheableItemListByType(47);
		if (list != null && list.size() > 0) {
			setMobiFormListToDB(list);
		}
	}

	/**
	 * Only appends type 47 rows, so callers that want a replace must remove the old rows first, as
	 * setMobiFormList does.
	 */
	public void setMobiFormListToDB(Vector list) throws Exception {
		Vector dbList = new Vector();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				MobiFormDTO mobiForm = (MobiFormDTO) list.elementAt(i);
				CacheableDbMobiForm dbMobiForm = new CacheableDbMobiForm();
				dbMobiForm.setMobiForm(mobiForm);
				dbMobiForm.setType(47);
				dbMobiForm.setCachedDate(System.currentTimeMillis());
				dbList.addElement(dbMobiForm);
			}
		}
		System.currentTimeMillis();
		persistenceService.addCacheableItemListToDB(dbList,
				47);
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
		// A null or empty list returns at once, so even with formHolderType <= 0 the cached client
		// forms are not cleared.
		if (list != null && list.size() > 0) {
			if (formHolderType <= 0) {
				persistenceService.removeCacheableItemListByType(46);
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
		// Same replace-by-id pattern as addMobiFormList, keyed by getClientMobiFormId under type
		// 46.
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
				dbMobiForm.setType(46);
				dbMobiForm.setCachedDate(System.currentTimeMillis());
				dbList.addElement(dbMobiForm);
			}
			if (!formIdList.isEmpty()) {
				persistenceService.removeCacheaableItemListByIdAndType(formIdList, 46);
			}
			System.currentTimeMillis();
			persistenceService.addCacheableItemListToDB(dbList,
					46);
			System.currentTimeMillis();
			setMobiFormListToDB(list);
		}
	}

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
				46);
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
		// The removal runs before the null check, so a null or empty list clears the cached
		// statuses for this entity type and id. Entity item type 1 must match on remove and add.
		persistenceService.removeEntityItemList(1, entityType, entityId);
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
			persistenceService.addEntityItemList(items, 1, entityType, entityId);
		}
		// The in-memory entry is replaced even when list is null or empty.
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
		// Same pattern as setEntityCustomStatusList, but with entity item type 2 for categories. A
		// null or empty list clears the cached categories.
		persistenceService.removeEntityItemList(2, entityType, entityId);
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
			persistenceService.addEntityItemList(items, 2, entityType, entityId);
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
	

	public void setDocumentFolderList(Vector list) throws Exception {
		// All folders are removed first, so a null or empty list leaves no cached folders.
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
		// The db type comes from the custom status type. Removing by that type first means each
		// setCustomStatus call below inserts a new row.
		int cachedType = getCacheableItemTypeForCustomStatus(type);
		// Remove the old list before adding the new one
		persistenceService.removeCacheableItemListByType(cachedType);
		Log.e("MobiDebug", "Set custom status list " + type + " size: " + (dtoList != null ? dtoList.size() : 0));
		if (dtoList != null && dtoList.size() > 0) {
			for (int i = 0; i < dtoList.size(); i++) {
				// If dtoList holds the same status id twice, the second call finds the row the
				// first one added and updates it, so one row per id remains.
				setCustomStatus((CustomStatusDTO) dtoList.elementAt(i), type);
			}
		}
		
		// Only status types 1, 2, 12 and 4 have an in-memory holder, and each gets a new one with
		// an 8 hour ttl. Other types change only the db.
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
	 * Upsert by form id within the type derived from formHolderType. A derived type of 0 or less
	 * caches nothing. On update only the DTO and cached date change.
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
	 * Upsert by form id within type 47.
	 */
	public void setMobiForm(MobiFormDTO mobiForm) throws Exception {
		if (mobiForm != null) {
			CacheableDbItem dbItem = persistenceService.getCacheableItemByTypeId(mobiForm.getId(), 47);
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
				persistenceService.addCacheableItem(dbMobiForm);
			}
		}
	}
	
	/**
	 * Upsert by client mobi form id within type 46. On update only the DTO and cached date change;
	 * the stored holder type and ref stay as first written.
	 */
	public void setClientMobiForm(ClientMobiFormDTO clientMobiForm) throws Exception {
		if (clientMobiForm != null) {
			CacheableDbItem dbItem = persistenceService.getCacheableItemByTypeId(clientMobiForm.getClientMobiFormId(), 46);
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
	 * entityType is the custom status type. A new row records it as its custom status type id.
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
	 * Upsert by custom activity type id within type 29.
	 */
	public void setCustomActivityType(CustomActivityTypeDTO customActivityType) throws Exception {
		if (customActivityType != null) {
			CacheableDbItem dbItem = persistenceService.getCacheableItemByTypeId(customActivityType.getCustomActivityTypeId(), 29);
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
	 * Same upsert as setCustomActivityType, but within type 55 and stored as
	 * CacheableDbAssetTrackingType.
	 */
	public void setAssetTrackingType(CustomActivityTypeDTO customActivityType) throws Exception {
		if (customActivityType != null) {
			CacheableDbItem dbItem = persistenceService.getCacheableItemByTypeId(customActivityType.getCustomActivityTypeId(), 55);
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
		// Dropping the in-memory list first makes the next getWorkOrderFormsCache read the db
		// again.
		this.workOrderFormsCache = null;
		setMobiFormList(list, 3);
	}
	
	/**
	 * Get work order form list cache
	 * @return
	 * @throws Exception
	 */
	public Vector getWorkOrderFormsCache() throws Exception {
		// An empty held list counts as a miss, and the ttl is not checked here. A held list is
		// served until the setter clears it.
		if (workOrderFormsCache != null && workOrderFormsCache.getList() != null
				&& workOrderFormsCache.getList().size() > 0) {
			return workOrderFormsCache.getList();
		} else {
			Vector list = getMobiFormList(3);
			if (list != null && list.size() > 0) {
				// Only non-empty results are held, so while nothing is cached every call goes to
				// the db.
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
		// Dropping the in-memory list first makes the next get reload from the db.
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
		// Dropping the in-memory list first makes the next get reload from the db.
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
		// Sales order, product and equipment forms have no in-memory holder, so every call reads
		// the db.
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
		// Never returns null: when nothing is cached the result is an empty vector. Every row of
		// the derived type must be a CacheableDbMobiForm, or the cast throws.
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
		// Overload by argument type: getMobiFormList(3) reads the forms of holder type 3, while
		// getMobiFormList(3L) looks up form id 3 in type 47. Returns zero or one form.
		Vector list = new Vector();
		CacheableDbItem item = persistenceService.getCacheableItemByTypeId(formId, 47);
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
		// All type 47 rows, whatever their holder type. Never returns null.
		Vector list = new Vector();
		System.currentTimeMillis();
		Vector formItemList = persistenceService.getCacheableItemListByType(47);
		if (formItemList != null) {
			for (int i = 0; i < formItemList.size(); i++) {
				CacheableDbMobiForm dbMobiForm = (CacheableDbMobiForm) formItemList.elementAt(i);
				list.addElement(dbMobiForm.getMobiForm());
			}
		}
		return list;
	}
	
}
