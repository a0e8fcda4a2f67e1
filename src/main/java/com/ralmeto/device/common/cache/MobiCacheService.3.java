package com.ralmeto.device.common.cache;

import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbActivity;
import com.ralmeto.device.common.cache.db.CacheableDbAssetTrackingType;
import com.ralmeto.device.common.cache.db.CacheableDbCustomActivityType;
import com.ralmeto.device.common.cache.db.CacheableDbCustomer;
import com.ralmeto.device.common.cache.db.CacheableDbFilledForm;
import com.ralmeto.device.common.cache.db.CacheableDbItem;
import com.ralmeto.device.common.cache.db.CacheableDbWorkOrder;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.ClientSettingsDTO;
import com.ralmeto.device.common.dto.CurrentActivityDTO;
import com.ralmeto.device.common.dto.CustomActivityTypeDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.device.common.dto.TaskListDTO;
import com.ralmeto.device.common.dto.TaskSearchDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.persistence.PersistenceService;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps short-lived in-memory lists and items with TTLs, and delegates work orders, activities,
 * customers, filled forms and type lists to PersistenceService. The in-memory fields start null,
 * and many methods dereference them without a check, so they must be assigned through their
 * setters first.
 */
public class MobiCacheService {
    private static final String LOG_TAG;


    private PersistenceService persistenceService;

    private CacheableListItem alarmListCache = null;
    private CacheableListItem messageListCache = null;
    private CacheableListItem taskListListCache = null;
    private CacheableListItem activityListCache = null;
    private CacheableListItem customerFormsCache = null;
    private Hashtable taskListMapCache = null;
    private Hashtable activityMapCache = null;

    private CacheableListItem customActivityTypeListCache = null;
    private CacheableListItem assetTrackingTypeListCache = null;
    private CacheableCurrentJob currentActivity;
    private CacheableItem clientSettings = null;
    private CacheableItem taskSearchItem = null;
    private CacheableItem workOrderSearchItem = null;

    public void setFilledFormList(Vector filledFormList) throws Exception {
        Log.e("MobiDebug"," adding filledFormList "+(filledFormList != null ? filledFormList.size() : 0));
        if (filledFormList != null) {
            Vector items = new Vector();
            Vector idList = new Vector();
            // Ids are collected as decimal strings because the removal call is given a Vector of
            // String.
            for (int i = 0; i < filledFormList.size(); i++) {
                idList.addElement("" + ((FilledFormDTO) filledFormList.elementAt(i)).getFilledFormId());
            }
            // existing filled forms are removed in batches of at most 50 ids
            int chunkSize = 50;
            // The loop below makes size / 50 + 1 chunks. So 120 ids give chunks of 50, 50 and 20,
            // while exactly 100 ids give 50, 50 and an empty last chunk. An empty input still
            // yields one empty chunk, which is passed to removeFilledFormList.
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

            // Stored copies are removed before the new ones are added, so forms sent again replace
            // their earlier rows instead of sitting beside them. Null entries are skipped here,
            // but the id loop above already dereferences every element, so the list must hold no
            // nulls.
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

    public void setFilledForm(FilledFormDTO filledForm) throws Exception {
        if (filledForm != null) {
            CacheableDbFilledForm item = null;
            filledForm.getKey();
            Log.e("MobiDebug"," set filledForm "+" filledFormId: "+filledForm.getFilledFormId()+" formId:"+filledForm.getFormId() +" holderType:"+filledForm.getFormHolderType()+" ref:"+filledForm.getRefId());
            // Only a positive filledFormId is looked up, using all four keys. Otherwise the form
            // is always inserted as a new row.
            if (filledForm.getFilledFormId() > 0) {
                item = (CacheableDbFilledForm) persistenceService.getFilledFormByID(filledForm.getFilledFormId(), filledForm.getFormId(), filledForm.getFormHolderType(), filledForm.getRefId());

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


    public CustomerDTO getCustomer(long customerId) throws Exception {
        CacheableDbItem customerItem = persistenceService.getCacheableItemByTypeId(customerId, 3);
        if (customerItem != null) {
            return ((CacheableDbCustomer) customerItem).getCustomer();
        }
        return null;
    }


    public void removeCustomer(CustomerDTO customer) throws Exception {
        if (customer != null) {
            CacheableDbItem customerItem = persistenceService.getCacheableItemByTypeId(customer.getCustomerId(), 3);
            if (customerItem != null) {
                CacheableDbCustomer cacheableCustomer = (CacheableDbCustomer) customerItem;
                if (customerItem != null) {
                    cacheableCustomer.setCustomer(customer);
                }
                // The item is refreshed with the given customer and a new cached date before it is
                // removed.
                cacheableCustomer.setCachedDate(System.currentTimeMillis());
                persistenceService.removeCacheableItem(cacheableCustomer);

            }
        }
    }

    public void setCustomer(CustomerDTO customer) throws Exception {
        if (customer != null) {
            // Only customers with a positive id are stored; others are logged and dropped. Items
            // are found by id with item type 3, the same type getCustomer and removeCustomer use.
            if (customer.getCustomerId() > 0) {
                CacheableDbItem cacheableItem = persistenceService.getCacheableItemByTypeId(customer.getCustomerId(), 3);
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



    public void removeWorkOrder(WorkOrderDTO workOrder) throws Exception {
        if (workOrder != null) {
            // No id check here; the order's id is passed on as it is.
            persistenceService.removeWorkOrderByID(workOrder.getWorkOrderId());
        }
    }


    public void removeWorkOrderByID(long workOrderId) throws Exception {
        // Any non-negative id, including 0, is passed on; negative ids are ignored.
        if (workOrderId >= 0) {
            persistenceService.removeWorkOrderByID(workOrderId);
        }
    }

    /**
     * Unlike setWorkOrder, this overwrites the cached order whatever its sync flag is.
     */
    public void updateWorkOrder(WorkOrderDTO workOrder) throws Exception {
        if (workOrder != null) {
            if (workOrder.getWorkOrderId() > 0) {
                CacheableDbWorkOrder cacheableWoItem = (CacheableDbWorkOrder) persistenceService.getWorkOrderByID(workOrder.getWorkOrderId());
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
    public void setWorkOrder(WorkOrderDTO workOrder) throws Exception {
        if (workOrder != null) {
            if (workOrder.getWorkOrderId() > 0) {
                CacheableDbWorkOrder cacheableWoItem = (CacheableDbWorkOrder) persistenceService.getWorkOrderByID(workOrder.getWorkOrderId());
                if (cacheableWoItem != null) {
                    // a cached order that still needs syncing is only replaced by one that needs syncing too
                    if (workOrder.isNeedToSync() || !cacheableWoItem.getWorkOrder().isNeedToSync()) {
                        cacheableWoItem.setWorkOrder(workOrder);
                    }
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

    public void setActivity(ActivityDTO activity) throws Exception {
        if (activity != null) {
            CacheableDbActivity cacheableActivity = null;
            if (activity.getActivityId() > 0) {
                cacheableActivity = (CacheableDbActivity) persistenceService.getActivityByID(activity.getActivityId());
            }
            if (cacheableActivity != null) {
                cacheableActivity.setActivity(activity);
                persistenceService.updateActivity(cacheableActivity);
            } else {
                cacheableActivity = new CacheableDbActivity();
                // New activities get Long.MAX_VALUE - 1 as their id before the DTO is attached.
                // Activities with an id of zero or less are never looked up and are always
                // inserted as new rows.
                cacheableActivity.setActivityId(9223372036854775806L);
                cacheableActivity.setActivity(activity);
                persistenceService.addActivity(cacheableActivity);
            }
        }
    }

    public WorkOrderDTO getWorkOrder(long workOrderId) throws Exception {
        WorkOrderDTO workOrder = null;
        long t1 = System.currentTimeMillis();
        CacheableDbWorkOrder cacheableItem = (CacheableDbWorkOrder) persistenceService.getWorkOrderByID(workOrderId);
        if (cacheableItem != null) {
            workOrder = cacheableItem.getWorkOrder();
        }
        return workOrder;
    }

    public CacheableDbWorkOrder getCacheableDbWorkOrder(long workOrderId) throws Exception {
        CacheableDbWorkOrder cacheableItem = (CacheableDbWorkOrder) persistenceService.getWorkOrderByID(workOrderId);
        return cacheableItem;
    }

    public FilledFormDTO getFilledForm(long filledFormId, long refId, long formId, int formHolderTypeId) throws Exception {
        Log.e("MobiDebug"," get  filledForm "+" filledFormId: "+filledFormId+" formId:"+formId +" holderType:"+formHolderTypeId+" ref:"+refId);
        FilledFormDTO filledForm = null;
        CacheableDbFilledForm cacheableItem = null;
        cacheableItem = (CacheableDbFilledForm) persistenceService.getFilledFormByID(filledFormId, formId, formHolderTypeId, refId);
        if (cacheableItem != null) {
            filledForm = cacheableItem.getFilledForm();
        }
        return filledForm;
    }



    /**
     * messageListCache must be assigned before this is called. A message already present by equals
     * is not added again. atTop inserts at index 0 and shifts the rest down.
     */
    public void addToMessageListCache(MessageDTO message, boolean atTop) {
        Vector messageList = null;
        if (messageListCache.getList() == null) {
            messageList = new Vector();
            messageListCache.setList(messageList);
        } else {
            messageList = messageListCache.getList();
        }
        if (!messageList.contains(message)) {
            if (atTop) {
                messageList.insertElementAt(message, 0);
            } else {
                messageList.addElement(message);
            }
        }
    }

    /**
     * Same rules as addToMessageListCache. alarmListCache must be assigned, and an alarm already
     * present by equals is not added twice.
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
     * Returns 0 for a missing or empty list and skips null entries. Ids 5, 12 and 7 give 12. If
     * every id is zero or negative, the result is 0. alarmListCache must be assigned.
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

    /**
     * Does nothing while taskListListCache is null.
     */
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

    public TaskListDTO getTaskList(long taskListId) {
        TaskListDTO taskList = null;
        if (taskListMapCache != null) {
            taskList = (TaskListDTO) taskListMapCache.get(new Long(taskListId));
        }
        return taskList;
    }


    public void addToListTaskListCache(TaskListDTO taskList) {
        if (taskList != null && taskListMapCache != null) {
            // Only the map is null-checked, so taskListListCache and its list must already exist.
            taskListListCache.getList().addElement(taskList);
            taskListMapCache.put(new Long(taskList.getTaskListId()), taskList);
        }
    }

    public void updateTaskListMapCache(Vector listOfTaskList) {
        // The map is replaced, not merged, so a null list leaves an empty map and drops earlier
        // entries. A null element in the list throws.
        taskListMapCache = new Hashtable();
        if (listOfTaskList != null) {
            for (int i = 0; i < listOfTaskList.size(); i++) {
                TaskListDTO taskList = (TaskListDTO) listOfTaskList.elementAt(i);
                // Entries built here are keyed by the decimal string of the id, which is the form
                // removeTask and updateTaskList look up. getTaskList, addToListTaskListCache and
                // updateTaskListCache use Long keys.
                taskListMapCache.put("" + taskList.getTaskListId(), taskList);
            }
        }
    }

    /**
     * Both task and taskListMapCache must be non-null here.
     */
    public void removeTask(TaskDTO task) {
        String key = task.getTaskListId() + "";
        if (taskListMapCache.containsKey(key)) {
            TaskListDTO taskList = (TaskListDTO) taskListMapCache.get(key);
            taskList.removeTask(task);
        }

    }

    public void updateTaskList(TaskDTO task, long oldTaskListId) {
        if (task != null) {
            // A task moves only when its list id changed. Each side is touched only if its key is
            // present, so a task can leave the old list without joining an unknown new one.
            if (task.getTaskListId() != oldTaskListId) {
                String oldKey = oldTaskListId + "";
                if (taskListMapCache.containsKey(oldKey)) {
                    TaskListDTO taskList = (TaskListDTO) taskListMapCache.get(oldKey);
                    taskList.removeTask(task);
                }
                String newKey = task.getTaskListId() + "";
                if (taskListMapCache.containsKey(newKey)) {
                    TaskListDTO taskList = (TaskListDTO) taskListMapCache.get(newKey);
                    taskList.addTask(task);
                }
            }
        }
    }


    public void removeFromListOfTaskList(long taskListId) {
        TaskListDTO taskList = getTaskList(taskListId);
        if (taskListListCache != null && taskList != null) {
            // Only the list entry is removed; the map entry for the same id stays.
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


    public void setCurrentActivity(CurrentActivityDTO currentActivityDTO) {
        this.currentActivity = new CacheableCurrentJob(currentActivityDTO);
        // 900000 ms is 15 minutes. getCurrentActivity does not consult this TTL. The value is
        // returned until removeCurrentActivity or the next set.
        this.currentActivity.setTtl(900000L);
    }

    public CacheableListItem getCustomActivityTypeListCache() {
        return customActivityTypeListCache;
    }

    /**
     * Stored rows of item type 29 take precedence. The in-memory list is a fallback, used only
     * when nothing is stored and it has not expired. Otherwise the result is null, never an empty
     * Vector.
     */
    public Vector getCustomActivityTypeList() throws Exception {
        Vector activityTypeList = new Vector();
        long t1 = System.currentTimeMillis();
        Vector vTypeList = persistenceService.getCacheableItemListByType(29);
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
     * The in-memory list is set first. Then every stored type 29 item is deleted and each element
     * is re-added, so a null or empty list leaves nothing stored. customActivityTypeListCache must
     * have been assigned.
     */
    public void setCustomActivityTypeList(Vector customActivityTypeList) throws Exception {
        customActivityTypeListCache.setList(customActivityTypeList);

        persistenceService.removeCacheableItemListByType(29);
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
     * Same order as getCustomActivityTypeList, using item type 55: stored rows first, then the
     * unexpired in-memory list, else null.
     */
    public Vector getAssetTrackingTypeList() throws Exception {
        Vector activityTypeList = new Vector();
        long t1 = System.currentTimeMillis();
        Vector vTypeList = persistenceService.getCacheableItemListByType(55);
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
     * Same replace-all sequence as setCustomActivityTypeList for item type 55.
     * assetTrackingTypeListCache must have been assigned.
     */
    public void setAssetTrackingTypeList(Vector assetTrackingTypeList) throws Exception {
        assetTrackingTypeListCache.setList(assetTrackingTypeList);
        persistenceService.removeCacheableItemListByType(55);
        if (assetTrackingTypeList != null && assetTrackingTypeList.size() > 0) {
            for (int i = 0; i < assetTrackingTypeList.size(); i++) {
                setAssetTrackingType((CustomActivityTypeDTO) assetTrackingTypeList.elementAt(i));
            }
        }
    }


    public void setClientSettings(ClientSettingsDTO clientSettingsDTO) {
        clientSettings = new CacheableClientSettingsItem(clientSettingsDTO);
        // 86400000 ms is 24 hours. After that, getClientSettings returns null until settings are
        // set again.
        clientSettings.setTtl(86400000L);
    }

    public ClientSettingsDTO getClientSettings() {
        ClientSettingsDTO clientSettingsDTO = null;
        if (clientSettings != null && !clientSettings.isExpired()) {
            CacheableClientSettingsItem cacheableClientSettingsItem = (CacheableClientSettingsItem) clientSettings;
            clientSettingsDTO = cacheableClientSettingsItem.getClientSettings();
        }
        return clientSettingsDTO;
    }

    public void setTaskSearchItem(TaskSearchDTO taskSearchDTO) {
        this.taskSearchItem = new CacheableTaskSearchItem(taskSearchDTO);
        // Same 24 hour TTL; getTaskSearch returns null once it has expired.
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

    public void updateTaskListCache(TaskListDTO taskList) {
        if (taskList != null) {
            Long taskListId = new Long(taskList.getTaskListId());
            taskListMapCache.put(taskListId, taskList);
        }
    }

    public void setWorkOrderSearchItem(WorkOrderSearchDTO workOrderSearchDTO) {
        this.workOrderSearchItem = new CacheableWorkOrderSearchItem(workOrderSearchDTO);
        // Same 24 hour TTL; getWorkOrderSearch returns null once it has expired.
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

    public void setCustomerFormsCache(Vector customerForms) throws Exception {
        customerFormsCache = null;
        // The in-memory field is cleared, and stored forms for holder type 2 are replaced with the
        // given list.
        setMobiFormList(customerForms, 2);
    }

    public void setMobiFormList(Vector mobiForms, int formHolderType) throws Exception{
        int cacheableItemType = getCacheableItemType(formHolderType);
        // A holder type that maps to zero or less skips both the delete and the insert, so old
        // forms stay. A null or empty list with a valid type clears the stored forms of that type.
        if (cacheableItemType > 0) {
            persistenceService.removeCacheableItemListByType(cacheableItemType);
            if (mobiForms != null && mobiForms.size() > 0) {
                setMobiFormListToDB(mobiForms, formHolderType);
            }
        }
    }


}
