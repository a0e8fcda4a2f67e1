package com.ralmeto.device.common.cache;

import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbAcceptWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableDbAssignWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableDbAvailableWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableDbCustomer;
import com.ralmeto.device.common.cache.db.CacheableDbFilledForm;
import com.ralmeto.device.common.cache.db.CacheableDbItem;
import com.ralmeto.device.common.cache.db.CacheableDbUser;
import com.ralmeto.device.common.cache.db.CacheableDbWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableWorkOrderStatusChangeItem;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.dto.MobiRuleEventTriggerDTO;
import com.ralmeto.device.common.dto.SentMessageDTO;
import com.ralmeto.device.common.dto.UserDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderStatusChangeDTO;
import com.ralmeto.device.common.persistence.PersistenceService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Stores device-side lists in the persistence layer under numeric type keys. Readers must use the
 * same key the matching setter writes. It also keeps a few in-memory tables that live only as long
 * as this object.
 */
public class MobiCacheService {

	private PersistenceService persistenceService;


	/**
	 * A null or empty list leaves the cache untouched. Otherwise the whole type is cleared before
	 * the new items are built, so a list with no id above 0 leaves the type empty. If the add
	 * fails, the removal has already happened.
	 */
	public void setAvailableWorkOrderList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (woList != null) {
			if (woList.size() > 0) {
				Vector cList = new Vector();
				persistenceService.removeCacheableItemListByType(24);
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
					persistenceService.addCacheableItemListToDB(cList, 24);
					t2 = System.currentTimeMillis() - t2;
				}
			}	
		}
		t1 = System.currentTimeMillis() - t1;
	}
	

	/**
	 * Duplicates by work order id are dropped and the first stored entry wins. Entries that are
	 * null, have no work order, or have an id of 0 or less are skipped.
	 */
	public Vector getAssignWorkOrderList() throws Exception {
		Vector ret = new Vector();
		Vector woList = persistenceService.getCacheableItemListByType(31);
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
	
	public void setAssignWorkOrderList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (woList != null) {
			if (woList.size() > 0) {
				Vector cList = new Vector();
				persistenceService.removeCacheableItemListByType(31);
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
					persistenceService.addCacheableItemListToDB(cList, 31);
					t2 = System.currentTimeMillis() - t2;
				}
			}	
		}
		t1 = System.currentTimeMillis() - t1;
	}
	
	/**
	 * Unlike the assign list, duplicate ids are returned as stored.
	 */
	public Vector getAcceptWorkOrderList() throws Exception {
		Vector ret = new Vector();
		Vector woList = persistenceService.getCacheableItemListByType(32);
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
	
	public void setAcceptWorkOrderList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (woList != null) {
			if (woList.size() > 0) {
				Vector cList = new Vector();
				persistenceService.removeCacheableItemListByType(32);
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
					persistenceService.addCacheableItemListToDB(cList, 32);
					t2 = System.currentTimeMillis() - t2;
				}
			}	
		}
		t1 = System.currentTimeMillis() - t1;
	}
	

	/**
	 * Returns only work orders with an id above 0 that are flagged for sync. The order follows the
	 * persistence list.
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
	 * Unlike the other list setters, this replaces customers by id only: cached customers whose id
	 * is absent from the new list stay cached, and a null or empty list is not skipped.
	 */
	public void setCustomerList(Vector customerList) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (customerList != null) {
			if (true) {
				Vector cList = new Vector();
				Vector clIds = new Vector();
				// Id 0 is always added first, so at least one removal call happens even for an
				// empty list, and entries stored with id 0 are cleared too.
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
					// ind / 50 never exceeds listCount, so this clamp does not change the index.
					if (index>=groupIdList.size()) {
						index = groupIdList.size() - 1;
					}
					Vector gvIds = (Vector)groupIdList.elementAt(index);
					gvIds.addElement((Long)clIds.elementAt(ind));
				}
				for (int indx = 0;indx<groupIdList.size();indx++) {

					persistenceService.removeCacheaableItemListByIdAndType((Vector)groupIdList.elementAt(indx), 3);
				}	
				// Removal already ran for every id above, so customers skipped here (id 0 or less)
				// lose any old cached entry without getting a new one.
				for (int i=0;i<customerList.size();i++) {
					CustomerDTO customer = (CustomerDTO)customerList.elementAt(i);
					if (customer != null) {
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
					persistenceService.addCacheableItemListToDB(cList, 3);
					t2 = System.currentTimeMillis() - t2;
				}
			}	
		}
		t1 = System.currentTimeMillis() - t1;
	}

	public void setUserList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (woList != null) {
			if (woList.size() > 0) {
				Vector cList = new Vector();
				persistenceService.removeCacheableItemListByType(17);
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
					persistenceService.addCacheableItemListToDB(cList, 17);
					t2 = System.currentTimeMillis() - t2;
				}
			}	
		}
		t1 = System.currentTimeMillis() - t1;
	}


	/**
	 * Acts as an upsert keyed by user id under type 17. An existing entry keeps its original
	 * cached date, and only a new entry is stamped now. Both cases go through addCacheableItem.
	 */
	public void setUser(UserDTO user) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (user != null) {
			Vector cList = new Vector();
			CacheableDbItem itemForDelete = persistenceService.getCacheableItemByTypeId(user.getId(), 17);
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

	public void setMessageUserList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		long t2;
		if (woList != null) {
			if (woList.size() > 0) {
				Vector cList = new Vector();
				persistenceService.removeCacheableItemListByType(22);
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
					persistenceService.addCacheableItemListToDB(cList, 22);
					t2 = System.currentTimeMillis() - t2;
				}
			}	
		}
		t1 = System.currentTimeMillis() - t1;
	}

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
					persistenceService.addCacheableItemListToDB(cList, 17);
					t2 = System.currentTimeMillis() - t2;
				}
			}	
		}
		t1 = System.currentTimeMillis() - t1;
	}
	
	

	/**
	 * Users with an id of 0 or less, or null entries, are left out. The result is never null.
	 */
	public Vector getUserList() throws Exception {
		Vector ret = new Vector();
		long t1 = System.currentTimeMillis();
		long t2;
		Vector userList = persistenceService.getCacheableItemListByType(17);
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
		Vector userList = persistenceService.getCacheableItemListByType(22);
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
	 * Read-and-clear: every type 18 entry is removed after it is read, so a second call returns
	 * empty. If the removal throws, nothing is returned. A null result from persistence skips the
	 * removal.
	 */
	public Vector getWorkOrderStatusChangeEventList() throws Exception {
		Vector ret = new Vector();
		long t1 = System.currentTimeMillis();
		long t2;
		Vector woCList = persistenceService.getCacheableItemListByType(18);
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
			// This runs after the copy loop so that the returned DTOs stay reachable after the
			// stored items are gone.
			persistenceService.removeCacheableItemListByType(18);
		}
		t2 = System.currentTimeMillis() - t2;
		
		return ret;
	}
	
	public void removeWorkOrderStatusChange(WorkOrderStatusChangeDTO statChange) throws Exception {
		if (statChange != null) {
			// The change time is the lookup id for status changes, so two changes with the same
			// time share one entry.
			CacheableDbItem itemForDelete =persistenceService.getCacheableItemByTypeId(statChange.getChangeTime(), 18);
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
	 * Always adds a new entry, with no lookup. Repeating a change time can leave several entries
	 * that lookups by that time cannot tell apart.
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
	 * Upsert keyed by change time. A change time of 0 or less is logged and not stored.
	 */
	public void setStatusChange(WorkOrderStatusChangeDTO statChange) throws Exception {
		if (statChange != null) {
			if (statChange.getChangeTime()>0) {
				CacheableDbItem item = persistenceService.getCacheableItemByTypeId(statChange.getChangeTime(), 18);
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
	 * Only customers with an id above 0 are returned, in stored order.
	 */
	public Vector getCustomerList() throws Exception {
		Vector ret = new Vector();
		long t1 = System.currentTimeMillis();
		long t2;
		Vector customerList = persistenceService.getCacheableItemListByType(3);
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
	 * These tables are held in memory only. Their setters below write only when the table already
	 * exists and never create it.
	 */
	private CacheableListItem messageListCache = null;
	private CacheableListItem productListCache = null;
	private Hashtable messageMapCache = null;
	private Hashtable sentMessageMapCache = null;
	
	private Hashtable mobiRulesInProgressCache = null;

	/**
	 * The table is created lazily on first add. Lookups and removals box the id as Long, so an
	 * entry is found only if getMobiRuleId boxes to an equal Long. Hashtable rejects a null key.
	 */
	public void addMobiRuleInProgress(MobiRuleEventTriggerDTO ret) {
		if (mobiRulesInProgressCache == null) {
			mobiRulesInProgressCache = new Hashtable();
		}
		mobiRulesInProgressCache.put(ret.getMobiRuleId(),ret);
	}
	/**
	 * This does nothing before the first add.
	 */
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
	 * Keys are the message id as a decimal string, for example 42 becomes "42". getMessage and
	 * removeMessage build the key the same way, so the key form must stay in step across them.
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
	 * Returns null when the table has not been created or the id is not present.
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
	 * A null list changes nothing. An empty list still removes every stored form for this objectId
	 * and formHolderType, so it clears them. Null elements are skipped.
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

}
