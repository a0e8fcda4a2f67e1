/*
 * Keeps the queue of pending sync items on top of a PersistenceService, and every read and write
 * goes straight to that service, so the store rather than this object holds the queue. Items are
 * keyed by object id plus type code, and adding a second item for the same key becomes an update.
 * The list methods load the whole queue and filter it by type in memory. updateCustomerIdForForms
 * uses the form filter to rewrite a customer id in pending form data and saves each changed item.
 */
package com.ralmeto.device.common.sync;

import android.util.Log;

import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.persistence.PersistenceService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MobiSyncService {
	private PersistenceService persistenceService;
	private Hashtable syncableMap = new Hashtable();
	
	public MobiSyncService(PersistenceService persistenceService) {
		this.persistenceService = persistenceService;	
	}
	
	public void init() {
		Log.d("OFFLINE", "init() MobiSyncService");
		persistenceService.getPersistedValue("syncData");
	}
	
	
	/**
	 * Looks up one queued item by the object id and type code pair that addSyncableItem also uses
	 * as its key; addSyncableItem treats a null result as no match.
	 */
	public SyncableItem getSyncableItem(long workorderId, int syncObjType) throws Exception {
		return persistenceService.getSyncableItemByTypeId(workorderId, syncObjType);
	}
	
	public void addSyncableItem(SyncableItem syncableItem) throws Exception {
		
		// Insert-or-update keyed on object id and type. If the store already holds an item for
		// that pair, the new item takes over its persistence id, so the update replaces that row
		// instead of adding a second one. Example: a customer item with object id 42 and type 3 is
		// already stored under persistence id 7; re-adding it sets id 7 and goes to
		// updateSyncableItem.
		SyncableItem existingItem = persistenceService.getSyncableItemByTypeId(syncableItem.getSyncableObjId(), syncableItem.getSyncableType());
		if(existingItem != null) {
			syncableItem.setPersistenceId(existingItem.getPersistenceId());
			persistenceService.updateSyncableItem(syncableItem);
		} else {
			persistenceService.addSyncableItem(syncableItem);
		}
	}
	
	public void removeSyncableItem(SyncableItem syncableItem) throws Exception {
		Log.d("OFFLINE", "Removinf syncitem " + syncableItem.getSyncableObjId() + " type " + syncableItem.getSyncableType() + " key " + syncableItem.getUniqueKey() + " created " + syncableItem.getCreatedTime());
		persistenceService.removeSyncableItem(syncableItem);
	}
				
	/**
	 * The paged read is passed straight to the store, so ordering and paging rules are the
	 * store's.
	 */
	public Vector getSyncableItemList(int limit, int offset) throws Exception {
		 return persistenceService.getSyncableItemList(limit, offset);
	}
			
	public Vector getSyncableItemList() throws Exception {
		 return persistenceService.getSyncableItemList();
	}
	
	public Vector getSyncableNonFormItemList() throws Exception {
		 // Loads the whole queue and keeps every non-null item whose type is not the form type, in
		 // store order. A null list from the store gives an empty Vector, never null.
		 Vector list = new Vector();
		 Vector allItems = persistenceService.getSyncableItemList();
		 if(allItems != null) {
			 for(int i = 0; i < allItems.size(); i ++) {
				 SyncableItem item = (SyncableItem) allItems.elementAt(i);
				 if(item != null && item.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_FORM) {
					 list.addElement(item);
				 }
			 }
		 }
		
		 return list;
	}

	public Vector getSyncableFormItemList() throws Exception {
		 // Same scan, but it keeps only form-type items.
		 Vector list = new Vector();
		 Vector allItems = persistenceService.getSyncableItemList();
		 if(allItems != null) {
			 for(int i = 0; i < allItems.size(); i ++) {
				 SyncableItem item = (SyncableItem) allItems.elementAt(i);
				 if(item != null && item.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_FORM) {
					 list.addElement(item);
				 }
			 }
		 }
		
		 return list;
	}
	
	
	public Vector getSyncableInvoiceList() throws Exception {
		 // Same scan, but it keeps only the invoice type code.
		 Vector list = new Vector();
		 Vector allItems = persistenceService.getSyncableItemList();
		 if(allItems != null) {
			 for(int i = 0; i < allItems.size(); i ++) {
				 SyncableItem item = (SyncableItem) allItems.elementAt(i);
				 if(item != null && item.getSyncableType() == SyncableItem.SYNC_OJB_TYPE_INVOICE) {
					 list.addElement(item);
				 }
			 }
		 }
		
		 return list;
	}
	
	public Vector getSyncablePaymentList() throws Exception {
		 // Same scan, but it keeps only the payment type code.
		 Vector list = new Vector();
		 Vector allItems = persistenceService.getSyncableItemList();
		 if(allItems != null) {
			 for(int i = 0; i < allItems.size(); i ++) {
				 SyncableItem item = (SyncableItem) allItems.elementAt(i);
				 if(item != null && item.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_PAYMENT) {
					 list.addElement(item);
				 }
			 }
		 }
		
		 return list;
	}
	
	public void destroy() throws Exception
	{
		// Overwrites only the "syncData" entry in the store; queued items are not removed by this
		// call.
		persistenceService.persistData("syncData", "");		
	}
	
	/**
	 * Rewrites the customer id in stored pending form DTOs and writes each changed item back
	 * to persistence.
	 */
	public void updateCustomerIdForForms(long oldCustomerId, long newCustomerId) {
		try {
			// Each item is saved on its own. If an exception stops the loop, items already updated
			// stay saved and the rest keep the old id, because the exception is only logged.
			Vector forms = getSyncableFormItemList();
			for(int i = 0; i < forms.size(); i ++) {
				SyncableItem syncableItem = (SyncableItem) forms.elementAt(i);
				if(syncableItem != null && syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_FORM) {
					SyncableFilledFormItem fp = (SyncableFilledFormItem) syncableItem;
					FilledFormDTO ffd = fp.getFilledFormDTO();
					// holder type 2: form filled for a customer
					if(ffd != null && ffd.getFormHolderType() == 2 && ffd.getRefId() == oldCustomerId) {
						// This changes the DTO held inside the queued item, so the
						// updateSyncableItem call right after it is what writes the change to the
						// store.
						ffd.setRefId(newCustomerId);
						persistenceService.updateSyncableItem(syncableItem);
					}
				}
			}
		} catch (Exception e) {
			Log.e("OFFLINE", "updateCustomerIdForForms failed", e);
		}
	}

}
