package com.ralmeto.device.common.cache;

import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableAuthorizedUser;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntity;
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
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.InventoryLoadDTO;
import com.ralmeto.device.common.dto.MaintenanceServiceDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;
import com.ralmeto.device.common.dto.PlanogramDTO;
import com.ralmeto.device.common.dto.StoreDTO;
import com.ralmeto.device.common.persistence.PersistenceService;
import java.util.Vector;

/**
 * Wraps DTOs in cacheable records and stores them through the persistence service. Lists are
 * grouped under the type codes named in the comments below (33 to 37 and 41). Stores, planograms,
 * audits and generic entities are keyed by their own ids.
 */
public class MobiCacheService {
	/**
	 * Every method calls through this field, so it must be set before first use.
	 */
	private PersistenceService persistenceService;

	/**
	 * getGenericEntity
	 * @param genericEntityId
	 * @return
	 * @throws Exception
	 */
	public GenericEntityDTO getGenericEntity(long genericEntityId) throws Exception {
		GenericEntityDTO genericEntity = null;
		// Returns null when nothing is cached for this id.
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
			// Only the id is used to find the cached record, and a null argument does nothing.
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
			// Ids of zero or below are logged and not cached.
			if (genericEntity.getGenericEntityId() > 0) {
				// remove the generic entity if it already exists in cache
				CacheableDbGenericEntity genericEntityItem = persistenceService.getGenericEntity(genericEntity.getGenericEntityId());
				if (genericEntityItem != null) {
					// An existing record for this id is removed first, so that the call works as a
					// replace.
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
			// An id of zero or below is only logged; nothing is thrown and nothing is cached.
			if (inventoryLoad.getInventoryLoadId() > 0) {
				// type 33: inventory load
				if (persistenceService.getCacheableItemByTypeId(inventoryLoad.getInventoryLoadId(), 33) == null) {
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
		// Reads every cached inventory load of type 33. When deleteFromCache is true, only the ids
		// actually returned are removed afterwards. A cached record with a null load is therefore
		// neither returned nor deleted.
		Vector<InventoryLoadDTO> inventoryLoadEvents = new Vector<InventoryLoadDTO>();
		System.currentTimeMillis();
		Vector<Long> processedInventoryLoadIds = new Vector<Long>();
		// get cached inventory loads
		Vector<CacheableDbInventoryLoad> dbInventoryLoadList = persistenceService.getCacheableItemListByType(33);
		System.currentTimeMillis();
		// add each inventory load to the return vector
		if (dbInventoryLoadList != null) {
			for (int dbInventoryLoadCount = 0; dbInventoryLoadCount < dbInventoryLoadList.size(); dbInventoryLoadCount++) {
				CacheableDbInventoryLoad currentInventoryLoad = (CacheableDbInventoryLoad) dbInventoryLoadList.elementAt(dbInventoryLoadCount);
				if (currentInventoryLoad != null) {
					if (currentInventoryLoad.getInventoryLoad() != null) {
						inventoryLoadEvents.addElement(currentInventoryLoad.getInventoryLoad());
						processedInventoryLoadIds.addElement(currentInventoryLoad.getInventoryLoad().getInventoryLoadId());
					}
				}
			}
		}
		// Removal runs only after the whole list has been read. It is skipped when nothing was
		// collected, so an empty cache makes no remove call.
		if (deleteFromCache && processedInventoryLoadIds.size() > 0) {
			persistenceService.removeCacheaableItemListByIdAndType(processedInventoryLoadIds, 33);
		}
		return inventoryLoadEvents;
	}

	/**
	 * setMaintenanceServiceList
	 * @param maintenanceServiceList
	 * @throws Exception
	 */
	public void setMaintenanceServiceList(Vector maintenanceServiceList) throws Exception {
		System.currentTimeMillis();
		// make sure maintenanceServiceList exist
		if ((maintenanceServiceList != null) && maintenanceServiceList.size() > 0) {
			// The old type 34 list is deleted before the new entries are checked, so a list
			// holding only nulls leaves no maintenance services cached. A null or empty argument
			// keeps the old list.
			Vector itemVectorToCache = new Vector();
			// delete previous maintenanceService list (type 34)
			persistenceService.removeCacheableItemListByType(34);
			for (int maintenanceServiceListCount = 0; maintenanceServiceListCount < maintenanceServiceList.size(); maintenanceServiceListCount++) {
				MaintenanceServiceDTO maintenanceService = (MaintenanceServiceDTO) maintenanceServiceList.elementAt(maintenanceServiceListCount);
				// skip null entries
				if (maintenanceService != null) {
					// set maintenance service object to be inserted into db
					CacheableMaintenanceService cacheableMaintenanceService = new CacheableMaintenanceService();
					cacheableMaintenanceService.setMaintenanceService(maintenanceService);
					// Each item takes its own timestamp, so items saved in one call may differ
					// slightly.
					cacheableMaintenanceService.setCachedDate(System.currentTimeMillis());
					itemVectorToCache.addElement(cacheableMaintenanceService);
				}
			}
			// save new maintenanceService list
			if (itemVectorToCache.size() > 0) {
				System.currentTimeMillis();
				persistenceService.addCacheableItemListToDB(itemVectorToCache, 34);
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
		Vector maintenanceServiceVector = new Vector();
		System.currentTimeMillis();
		// get maintenanceServiceList
		Vector cacheableItemListVector = persistenceService.getCacheableItemListByType(34);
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
			// Same replace rule as the type 34 list, but for type 36. The old list is gone even if
			// every new entry is null.
			Vector itemVectorToCache = new Vector();
			// delete previous generic maintenanceService list (type 36)
			persistenceService.removeCacheableItemListByType(36);
			for (int maintenanceServiceListCount = 0; maintenanceServiceListCount < maintenanceServiceList.size(); maintenanceServiceListCount++) {
				MaintenanceServiceDTO maintenanceService = (MaintenanceServiceDTO) maintenanceServiceList.elementAt(maintenanceServiceListCount);
				// skip null entries
				if (maintenanceService != null) {
					// set maintenance service object to be inserted into db
					CacheableMaintenanceService cacheableMaintenanceService = new CacheableMaintenanceService();
					cacheableMaintenanceService.setMaintenanceService(maintenanceService);
					cacheableMaintenanceService.setCachedDate(System.currentTimeMillis());
					// The item carries the same type code 36 that the list is saved under.
					cacheableMaintenanceService.setType(36);
					itemVectorToCache.addElement(cacheableMaintenanceService);
				}
			}
			// save new generic maintenanceService list
			if (itemVectorToCache.size() > 0) {
				System.currentTimeMillis();
				persistenceService.addCacheableItemListToDB(itemVectorToCache, 36);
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
		Vector cacheableItemListVector = persistenceService.getCacheableItemListByType(36);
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
		System.currentTimeMillis();
		// make sure authorizedUserList exist
		if ((authorizedUserList != null) && authorizedUserList.size() > 0) {
			// Replaces the whole type 41 list. A null or empty argument keeps the cached users,
			// while a list holding only nulls clears them.
			Vector itemVectorToCache = new Vector();
			// delete previous authorizedUser list (type 41)
			persistenceService.removeCacheableItemListByType(41);
			for (int authorizedUserListCount = 0; authorizedUserListCount < authorizedUserList.size(); authorizedUserListCount++) {
				AuthorizedUserDTO authorizedUser = (AuthorizedUserDTO) authorizedUserList.elementAt(authorizedUserListCount);
				// skip null entries
				if (authorizedUser != null) {
					// set user object to be inserted into db
					CacheableAuthorizedUser cacheableAuthorizedUser = new CacheableAuthorizedUser();
					cacheableAuthorizedUser.setAuthorizedUser(authorizedUser);
					cacheableAuthorizedUser.setCachedDate(System.currentTimeMillis());
					cacheableAuthorizedUser.setType(41);
					itemVectorToCache.addElement(cacheableAuthorizedUser);
				}
			}
			// save new authorizedUser list
			if (itemVectorToCache.size() > 0) {
				System.currentTimeMillis();
				persistenceService.addCacheableItemListToDB(itemVectorToCache, 41);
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
		Vector cacheableItemListVector = persistenceService.getCacheableItemListByType(41);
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
		System.currentTimeMillis();
		// make sure formDevicePrinterFormatList exist
		if ((formDevicePrinterFormatList != null) && formDevicePrinterFormatList.size() > 0) {
			// Replaces the whole type 37 list. A null or empty argument keeps the cached formats,
			// while a list holding only nulls clears them.
			Vector itemVectorToCache = new Vector();
			// delete previous formDevicePrinterFormat list (type 37)
			persistenceService.removeCacheableItemListByType(37);
			for (int formDevicePrinterFormatListCount = 0; formDevicePrinterFormatListCount < formDevicePrinterFormatList.size(); formDevicePrinterFormatListCount++) {
				DevicePrinterTemplateDTO formDevicePrinterFormat = (DevicePrinterTemplateDTO) formDevicePrinterFormatList.elementAt(formDevicePrinterFormatListCount);
				// skip null entries
				if (formDevicePrinterFormat != null) {
					// set printer format object to be inserted into db
					CacheableFormDevicePrinterFormat cacheableFormDevicePrinterFormat = new CacheableFormDevicePrinterFormat();
					cacheableFormDevicePrinterFormat.setFormDevicePrinterFormat(formDevicePrinterFormat);
					cacheableFormDevicePrinterFormat.setCachedDate(System.currentTimeMillis());
					cacheableFormDevicePrinterFormat.setType(37);
					itemVectorToCache.addElement(cacheableFormDevicePrinterFormat);
				}
			}
			// save new formDevicePrinterFormat list
			if (itemVectorToCache.size() > 0) {
				System.currentTimeMillis();
				persistenceService.addCacheableItemListToDB(itemVectorToCache, 37);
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
		Vector cacheableItemListVector = persistenceService.getCacheableItemListByType(37);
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
		System.currentTimeMillis();
		// make sure entityActionList exist
		if ((entityActionList != null) && entityActionList.size() > 0) {
			// Replaces the whole type 35 list. A null or empty argument keeps the cached actions,
			// while a list holding only nulls clears them.
			Vector itemVectorToCache = new Vector();
			// delete previous entityActionList list (type 35)
			persistenceService.removeCacheableItemListByType(35);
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
				persistenceService.addCacheableItemListToDB(itemVectorToCache, 35);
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
		Vector cacheableItemListVector = persistenceService.getCacheableItemListByType(35);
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
		// Caches planograms and links them to one store. A null or empty list changes nothing. A
		// planogram with id zero or below is logged and skipped. Cached planograms not named in
		// the list stay cached.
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
						// Ids are passed to removePlanogramList as strings, so planogram 42
						// becomes "42". setPlanogram passes its id the same way.
						planogramIdList.addElement("" + planogram.getPlanogramId());
						if (storeId <= 0) {
							// The first positive store id found fixes storeId for the rest of the
							// loop, so every link made in this call goes to one store. With
							// storeId 0 and planograms whose store ids are 7 then 9, both
							// planograms are linked to store 7.
							storeId = planogram.getStoreId();
						}
						// If storeId is still not positive here, the planogram is cached but gets
						// no store link.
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
				// Cached planograms with these ids are removed first, so the save below acts as a
				// replace for each id.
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
					// All links for storeId were deleted just before this save, so the store ends
					// up linked only to planograms from this call. If no link was built, the store
					// is left with none.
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
		Vector planogramVector = new Vector();
		System.currentTimeMillis();
		// get store planogram from the db
		Vector dbPlanogramList = persistenceService.getStorePlanogramList(storeId);
		System.currentTimeMillis();
		if (dbPlanogramList != null) {
			for (int planogramListCount = 0; planogramListCount < dbPlanogramList.size(); planogramListCount++) {
				CacheableDbPlanogram dbPlanogram = (CacheableDbPlanogram) dbPlanogramList.elementAt(planogramListCount);
				// Planograms with an id of zero or below are left out of the result even when they
				// are cached.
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
		// A null or empty list changes nothing. Stores with id zero or below are logged and
		// skipped.
		System.currentTimeMillis();
		// make sure storedto exist
		if ((dtoStoreList != null) && dtoStoreList.size() > 0) {
			// Only stores named in this list are removed and re-added, and stores cached earlier
			// but absent here stay. The typed lists above are instead replaced whole.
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
						// Store ids are passed to removeStoreList as strings, so store 7 becomes
						// "7".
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
				// Stores with an id of zero or below are left out of the result even when they are
				// cached.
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
		// Returns null when the store is not cached.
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
		// Returns null when the planogram is not cached.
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
			// Same replace rule as setGenericEntity. Ids of zero or below are only logged, and an
			// existing cached planogram with this id is removed before the new one is set.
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
		System.currentTimeMillis();
		// make sure planogramAuditList exist
		if ((planogramAuditList != null) && planogramAuditList.size() > 0) {
			// Audits are merged by audit id. Those in the list replace cached audits with the same
			// id, and all others stay cached.
			Vector planogramAuditToCacheVector = new Vector();
			Vector storePlanogramsToCacheVector = new Vector();
			Vector planogramAuditIdList = new Vector();
			for (int planogramAuditListCount = 0; planogramAuditListCount < planogramAuditList.size(); planogramAuditListCount++) {
				PlanogramAuditDTO planogramAudit = (PlanogramAuditDTO) planogramAuditList.elementAt(planogramAuditListCount);
				// make sure planogram audit has an id
				if (planogramAudit != null) {
					// Audits with an id of zero or below are logged and skipped.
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
		Vector planogramAuditVector = new Vector();
		System.currentTimeMillis();
		// get store planogram audits from the db
		Vector dbPlanogramAuditList = persistenceService.getStorePlanogramAuditList(storeId,storePlanogramId);
		System.currentTimeMillis();
		if (dbPlanogramAuditList != null) {
			for (int planogramAuditListCount = 0; planogramAuditListCount < dbPlanogramAuditList.size(); planogramAuditListCount++) {
				CacheableDbPlanogramAudit dbPlanogramAudit = (CacheableDbPlanogramAudit) dbPlanogramAuditList.elementAt(planogramAuditListCount);
				// An audit is returned only when its planogram id is positive; the audit id itself
				// is not checked here.
				if ((dbPlanogramAudit != null) && (dbPlanogramAudit.getPlanogramAudit() != null)&& (dbPlanogramAudit.getPlanogramAudit().getPlanogramId() > 0)) {
					PlanogramAuditDTO planogramAudit = dbPlanogramAudit.getPlanogramAudit();
					planogramAuditVector.addElement(planogramAudit);
				}
			}
		}
		return planogramAuditVector;
	}
}
