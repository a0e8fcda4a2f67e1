package com.ralmeto.device.common.cache;

import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbCheckListItem;
import com.ralmeto.device.common.cache.db.CacheableDbEntity;
import com.ralmeto.device.common.cache.db.CacheableDbEstimate;
import com.ralmeto.device.common.cache.db.CacheableDbEstimateTemplate;
import com.ralmeto.device.common.cache.db.CacheableDbItem;
import com.ralmeto.device.common.cache.db.CacheableDbJobCosting;
import com.ralmeto.device.common.cache.db.CacheableDbLoadEvent;
import com.ralmeto.device.common.cache.db.CacheableDbPriceList;
import com.ralmeto.device.common.cache.db.CacheableDbStoreAudit;
import com.ralmeto.device.common.cache.db.CacheableDbWarehouse;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CheckListItemDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.EstimateTemplateDTO;
import com.ralmeto.device.common.dto.ExpenseDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.PriceListDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.dto.WarehouseDTO;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;
import com.ralmeto.device.common.persistence.PersistenceService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Turns DTOs into cacheable records for PersistenceService and back again. Single-item setters
 * replace an existing record by removing it before inserting, so at most one record per id
 * survives. List setters that clear a table do nothing on null or empty input, so an empty list
 * never wipes the cache.
 */
public class MobiCacheService {

    private PersistenceService persistenceService;
    /**
     * Stays null unless set elsewhere; while null, updateProductTempCache is a no-op.
     */
    private CacheableListItem productListCache = null;



    public void setStoreAuditList(long storeId, Vector storeAuditList) throws Exception {

        long started = System.currentTimeMillis();

        if (storeAuditList != null && storeAuditList.size() > 0) {
            Vector cahceableList = new Vector();
            Vector saveIdList = new Vector();
            boolean forceRemove=false;

            // With more than one audit, every cached audit of the store is removed up front, so
            // the store ends up holding exactly this batch. With a single audit, only that audit's
            // own id is removed, and the store's other audits stay cached.
            if(storeAuditList.size()>1)
            {
                persistenceService.removeStoreAuditList(storeId);
                forceRemove=true;
            }


            for (int i = 0; i < storeAuditList.size(); i++) {
                StoreAuditDTO storeAuditDTO = (StoreAuditDTO) storeAuditList.elementAt(i);
                if (storeAuditDTO != null) {
                    // Audits without a positive id are logged and skipped, so they never reach the
                    // cache, and they are not counted in the save.
                    if (storeAuditDTO.getStoreAuditId() > 0) {
                        CacheableDbStoreAudit cacheableDbEntity = new CacheableDbStoreAudit();
                        cacheableDbEntity.setStoreAudit(storeAuditDTO);
                        cacheableDbEntity.setStoreAuditId(storeAuditDTO.getStoreAuditId());
                        cacheableDbEntity.setCreatedDate(System.currentTimeMillis());
                        cahceableList.addElement(cacheableDbEntity);
                        // Ids are collected only in the single-audit case; after a store-wide
                        // removal there is nothing left to delete by id.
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


    public Vector getStoreAuditList(long storeId) throws Exception {
        Vector storeAuditDTOList = new Vector();

        long start = System.currentTimeMillis();
        Vector persistedDbList = persistenceService.getStoreAuditList(storeId);
        long end = System.currentTimeMillis();
        if (persistedDbList != null) {

            for (int i = 0; i < persistedDbList.size(); i++) {
                CacheableDbStoreAudit cachedDbEntity = (CacheableDbStoreAudit) persistedDbList.elementAt(i);
                // Only audits that carry a positive store id are returned; records with a missing
                // DTO are skipped rather than returned as null.
                if (cachedDbEntity != null && cachedDbEntity.getStoreAudit() != null && cachedDbEntity.getStoreAudit().getStoreId() > 0) {
                    storeAuditDTOList.addElement(cachedDbEntity.getStoreAudit());
                }
            }
        }
        return storeAuditDTOList;
    }

    public void updateProductTempCache(long blProductId, int nQuantity) {
        // This touches only the in-memory list, not the persisted cache, and does nothing while
        // productListCache is null.
        if (null != productListCache) {
            Vector vList = productListCache.getList();
            if (null != vList && vList.size() > 0) {
                // Every product with a matching id is adjusted, not only the first, so duplicates
                // in the list each lose nQuantity.
                for (int n = 0; n < vList.size(); n++) {
                    ProductDTO dblProduct = (ProductDTO) (vList.get(n));
                    if (dblProduct.getProductId() == blProductId) {
                        // The quantity is reduced with no lower bound, so a stock of 2 with
                        // nQuantity 5 becomes -3. A negative nQuantity raises the stock instead.
                        int m = dblProduct.getQuantity() - nQuantity;
                        dblProduct.setQuantity(m);
                    }
                }
            }
        }
    }

    public ExpenseDTO getJobCosting(long jcId) throws Exception {

        CacheableDbJobCosting cacheableDbJobCosting = persistenceService.getJobCosting(jcId);
        // Returns null when nothing is cached under jcId.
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

    public void setJobCosting(ExpenseDTO jobCostingDTO) throws Exception {

        if (jobCostingDTO != null) {
            // Job costings without a positive expense id are logged and not stored.
            if (jobCostingDTO.getExpenseId() > 0) {
                CacheableDbJobCosting cachedEntity = persistenceService.getJobCosting(jobCostingDTO.getExpenseId());
                // Removing first keeps a single cached record per expense id.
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

    public void setEstimate(EstimateDTO estimateDTO) throws Exception {
        // No id check here, so an estimate with id 0 or below is still stored, replacing any
        // record cached under that id.
        if (estimateDTO != null) {

            CacheableDbEstimate cachedEntity = persistenceService.getEstimate(estimateDTO.getEstimateId());
            if (cachedEntity != null)//exists
                persistenceService.removeEstimate(estimateDTO.getEstimateId());

            CacheableDbEstimate cacheableDbEntity = new CacheableDbEstimate();
            cacheableDbEntity.setEstimate(estimateDTO);
            persistenceService.setEstimate(cacheableDbEntity);
        }
    }

    public List<EstimateDTO> getPendingEstimateList() throws Exception {
        List<EstimateDTO> estimateList = new ArrayList<EstimateDTO>();

        long start = System.currentTimeMillis();
        Vector persistedList = persistenceService.getPendingEstimateList();
        long end = System.currentTimeMillis();


        if (persistedList != null) {

            for (int i = 0; i < persistedList.size(); i++) {
                EstimateDTO estimateDTO = (EstimateDTO) persistedList.elementAt(i);
                // Only estimates flagged as needing sync are returned; the persisted list holds
                // EstimateDTO objects directly, not cache wrappers.
                if (estimateDTO != null && estimateDTO.isNeedToSync()) {
                    estimateList.add(estimateDTO);
                }
            }
        }
        return estimateList;

    }

    public List<EstimateDTO> getEstimateList() throws Exception {
        List<EstimateDTO> estimateList = new ArrayList<EstimateDTO>();

        long start = System.currentTimeMillis();
        Vector persistedList = persistenceService.getEstimateList();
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

    public BaseDTO getObject(long id, RalmeToEntityType ralmeToEntityType) throws Exception {
        BaseDTO dto = null;
        // Only QUOTE is resolved; every other entity type returns null.
        if (ralmeToEntityType == RalmeToEntityType.QUOTE) {
            CacheableDbEstimate cacheableDbEstimate = persistenceService.getEstimate(id);
            if (cacheableDbEstimate != null) {
                dto = cacheableDbEstimate.getEstimate();
            }
        }
        return dto;
    }

    public void removeObject(BaseDTO baseDTO) throws Exception {
        if (baseDTO != null) {
            // Only EstimateDTO instances are removed; any other BaseDTO is silently ignored.
            if (baseDTO instanceof EstimateDTO) {
                EstimateDTO estimateDTO = (EstimateDTO) baseDTO;
                persistenceService.removeEstimate(estimateDTO.getEstimateId());
            }
        }
    }

    public void setObject(BaseDTO baseDTO) throws Exception {
        if (baseDTO != null) {
            // Only EstimateDTO instances are stored; any other BaseDTO is silently ignored.
            if (baseDTO instanceof EstimateDTO) {
                EstimateDTO estimateDTO = (EstimateDTO) baseDTO;
                // Unlike setEstimate, this path refuses estimates without a positive id.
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

    public EntityDTO getEntity(long entityId, EntityType entityType) throws Exception {

        // Estimates live in their own table, so they are looked up there and never in the generic
        // entity table.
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
     * Both arguments must be non-null; otherwise nothing is removed.
     */
    public void removeEntity(EntityDTO entityDTO, EntityType type) throws Exception {
        if (entityDTO != null && type != null) {
            persistenceService.removeEntity(entityDTO.getDiEntityId(), type);
        }
    }

    public void setEntity(EntityDTO entityDTO, EntityType entityType) throws Exception {


        // A null DTO or null type leaves the cache unchanged.
        if (entityDTO != null && entityType != null) {
            // An ESTIMATE entity is stored through the estimate table and must be an EstimateDTO,
            // or the cast below throws ClassCastException. The id check in the else branch does
            // not apply here.
            if (entityType == EntityType.ESTIMATE) {
                CacheableDbEstimate cachedEntity = persistenceService.getEstimate(entityDTO.getDiEntityId());
                if (cachedEntity != null)//exists
                    persistenceService.removeEntity(entityDTO.getDiEntityId(), entityType);

                CacheableDbEstimate cacheableDbEntity = new CacheableDbEstimate();
                cacheableDbEntity.setEstimate((EstimateDTO) entityDTO);
                persistenceService.setEstimate(cacheableDbEntity);

            } else {
                // All other entity types go to the generic entity table, tagged with the type's id
                // so the same numeric id can exist under several types.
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

    public void setCheckListItemList(Vector checkListItemList) throws Exception {

        long started = System.currentTimeMillis();
        if (checkListItemList != null && checkListItemList.size() > 0) {
            Vector cahceableList = new Vector();

            // The whole checklist table is cleared before the loop, so a list made only of null
            // elements still leaves the table empty.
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

    public Vector getCheckListItemList() throws Exception {
        Vector checkListDTOList = new Vector();

        long start = System.currentTimeMillis();
        Vector persistedList = persistenceService.getCheckListItemList();
        long end = System.currentTimeMillis();
        if (persistedList != null) {

            Log.e("MobiDebug", "persistenceService returns check list  " + persistedList.size());


            // Elements are copied exactly as the persistence layer returns them, with no
            // unwrapping or filtering; a null result gives an empty list.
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


    public void setCheckListItem(CheckListItemDTO checkListItemDTO) throws Exception {
        if (checkListItemDTO != null) {
            // Checklist items without a positive id are logged and not stored.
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


    public void setPriceListList(Vector priceList) throws Exception {

        long started = System.currentTimeMillis();
        if (priceList != null && priceList.size() > 0) {
            Vector cahceableList = new Vector();

            // Price lists are replaced wholesale. Because the clear runs before the loop, a list
            // of only nulls empties the table.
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

    public Vector getPriceListList() throws Exception {
        Vector priceList = new Vector();

        long start = System.currentTimeMillis();
        Vector persistedList = persistenceService.getCheckListItemList();
        long end = System.currentTimeMillis();
        if (persistedList != null) {

            for (int i = 0; i < persistedList.size(); i++) {
                CacheableDbPriceList cachedDbPriceList = (CacheableDbPriceList) persistedList.elementAt(i);
                if (cachedDbPriceList != null && cachedDbPriceList.getPriceList() != null) {
                    priceList.addElement(cachedDbPriceList.getPriceList());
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


    public void setPriceList(PriceListDTO priceListDTO) throws Exception {
        if (priceListDTO != null) {
            // Price lists without a positive id are logged and not stored.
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

    public void setWarehouseList(Vector warehouseList) throws Exception {

        long started = System.currentTimeMillis();

        if (warehouseList != null && warehouseList.size() > 0) {
            Vector cahceableList = new Vector();

            // 48 is the cacheable item type of warehouses
            persistenceService.removeCacheableItemListByType(48);


            for (int i = 0; i < warehouseList.size(); i++) {
                WarehouseDTO warehouseDTO = (WarehouseDTO) warehouseList.elementAt(i);
                if (warehouseDTO != null) {
                    // Warehouses without a positive id are logged and dropped; a batch where none
                    // qualifies still leaves type 48 empty, since the clear already ran.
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

                persistenceService.addCacheableItemListToDB(cahceableList, 48);
                long end = System.currentTimeMillis();
            }
        }
        long finished = System.currentTimeMillis();
    }

    public Vector getWarehouseList() throws Exception {
        Vector warehouseDTOList = new Vector();

        long start = System.currentTimeMillis();
        Vector persistedList = persistenceService.getCacheableItemListByType(48);
        long end = System.currentTimeMillis();


        if (persistedList != null) {
            for (int i = 0; i < persistedList.size(); i++) {
                CacheableDbWarehouse cacheableDbWarehouse = (CacheableDbWarehouse) persistedList.elementAt(i);
                // Warehouses whose id is not positive are filtered out, matching the rule applied
                // when they are saved.
                if (cacheableDbWarehouse != null && cacheableDbWarehouse.getWarehouse() != null && cacheableDbWarehouse.getWarehouse().getWarehouseId() > 0) {
                    warehouseDTOList.addElement(cacheableDbWarehouse.getWarehouse());
                }
            }
        }
        return warehouseDTOList;

    }

    public void saveLoadEvent(LoadEventDTO loadEventDTO) throws Exception {
        if (loadEventDTO != null) {
            Log.e("MobiDebug", "saveLoadEvent saving to DB " + loadEventDTO.toJson());
            // Load events need a positive id both for the lookup and for the add; other ids are
            // only logged.
            if (loadEventDTO.getLoadEventId() > 0) {
                // 51 is the cacheable item type of load events
                CacheableDbItem cachedDbItem = persistenceService.getCacheableItemByTypeId(loadEventDTO.getLoadEventId(), 51);

                // An existing load event is updated in place, keeping its cache record. If the
                // lookup under type 51 returns null or some other record type, a new record is
                // added instead.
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

    public void setEstimateTemplateList(Vector estimateTemplateList) throws Exception {

        long started = System.currentTimeMillis();

        // Templates are added on top of what is cached; nothing is cleared before saving.
        if (estimateTemplateList != null && estimateTemplateList.size() > 0) {
            Vector cahceableList = new Vector();


            for (int i = 0; i < estimateTemplateList.size(); i++) {
                EstimateTemplateDTO estimateTemplateDTO = (EstimateTemplateDTO) estimateTemplateList.elementAt(i);
                if (estimateTemplateDTO != null) {
                    // Templates without a positive id are logged and left out of the batch.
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

    public Vector getEstimateTemplateList() throws Exception {
        Vector estimateTemplateDTOList = new Vector();

        long start = System.currentTimeMillis();
        Vector persistedDbList = persistenceService.getEstimateTemplateList();
        long end = System.currentTimeMillis();
        if (persistedDbList != null) {

            for (int i = 0; i < persistedDbList.size(); i++) {
                CacheableDbEstimateTemplate cacheableDbEstimateTemplate = (CacheableDbEstimateTemplate) persistedDbList.elementAt(i);
                // Records without a template or with a non-positive id are skipped.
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
        // Unlisted form holder types, such as 4, 9 and 10, fall through to 0. None of the mapped
        // values reuse 48 or 51, the types this class uses for warehouses and load events.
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
        // No value here repeats one from the form holder mapping, so a cacheable type alone tells
        // the two kinds of record apart. Unlisted status types, such as 5 and 24, give 0.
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
