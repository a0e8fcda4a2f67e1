/*
 * Abstract base for queued sync items. It holds the bookkeeping the queue needs: store row id,
 * object id, type code, timestamps, attempt count, failure flag and error details. Each shown
 * subclass supplies its payload through SyncSerializable and sets its type code in its
 * constructor. The object id and type code together identify an item, in getUniqueKey and in the
 * lookup MobiSyncService uses to choose between insert and update.
 */
package com.ralmeto.device.common.sync;

import com.ralmeto.device.common.dto.BaseDTO;

public abstract class SyncableItem extends BaseDTO implements SyncSerializable{	
	/**
	 * These codes are stored in syncableType, and MobiSyncService's list filters compare against
	 * them, so changing a number changes which items each filter returns.
	 */
	public static final int SYNC_OBJ_TYPE_FORM = 1; 
	public static final int SYNC_OBJ_TYPE_WORKORDER = 2; 
	public static final int SYNC_OBJ_TYPE_CUSTOMER = 3; 
	public static final int SYNC_OBJ_TYPE_IMAGE = 4; 
	public static final int SYNC_OBJ_TYPE_SIGNATURE = 5;
	public static final int SYNC_OBJ_TYPE_GENERIC_ENTITY = 6;
	public static final int SYNC_OBJ_TYPE_ACTION_ITEM = 7;
	public static final int SYNC_OBJ_TYPE_CUSTOMER_CREDIT_UPDATE = 8;
	public static final int SYNC_OBJ_TYPE_PLANOGRAM_AUDIT = 9;
	public static final int SYNC_OBJ_TYPE_ENTITY_IMAGE = 10;
	public static final int SYNC_OBJ_TYPE_CHECK_LIST_ITEM = 11;
	public static final int SYNC_OBJ_TYPE_DELIERY_ITEM = 12;
	public static final int SYNC_OBJ_TYPE_STORE_AUDIT = 13;
	public static final int SYNC_OBJ_TYPE_TIME_TRACKING = 14;
	public static final int SYNC_OJB_TYPE_INVOICE = 15;
	public static final int SYNC_OBJ_TYPE_PAYMENT = 16;
	public static final int SYNC_OBJ_TYPE_ASSET_TRACKING = 17;
	
	private static final long serialVersionUID = -6283843710175455330L;
	/**
	 * Row id in the store. addSyncableItem copies it onto a replacement item so that the update
	 * targets the same row.
	 */
	protected long persistenceId;
	protected long syncableObjId;
	/**
	 * Set by each subclass constructor; setSyncableType can still override it afterwards.
	 */
	protected int syncableType;	
	protected long failedToUpdate = 0;
	protected long createdTime = 0;
	protected long syncTime;
	protected int failedToSyncFlag = 0;
	protected int attemptCount = 0;
	protected long offlineItemLogId = 0;
	protected String syncFailErrorMessage;
	protected int syncFailErrorCode;
	
	public SyncableItem() {
		
	}
	
	public int getAttemptCount() {
		return attemptCount;
	}
	public void setAttemptCount(int attemptCount) {
		this.attemptCount = attemptCount;
	}
	public long getSyncTime() {
		return syncTime;
	}
	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}	
	
	/**
	 * Example: object id 42 with type 3 gives "42_3". The type code after the underscore keeps
	 * items of different types that share an object id apart.
	 */
	public String getUniqueKey() {
		return syncableObjId  + "_" + syncableType; 
	}
	
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}	
	
	public long getPersistenceId() {
		return persistenceId;
	}
	public void setPersistenceId(long persistenceId) {
		this.persistenceId = persistenceId;
	}	
	public long getSyncableObjId() {
		return syncableObjId;
	}
	public void setSyncableObjId(long syncableObjId) {
		this.syncableObjId = syncableObjId;
	}	
	public long getFailedToUpdate() {
		return failedToUpdate;
	}
	public void setFailedToUpdate(long failedToUpdate) {
		this.failedToUpdate = failedToUpdate;
	}	
	public int getSyncableType() {
		return syncableType;
	}
	public void setSyncableType(int syncableType) {
		this.syncableType = syncableType;
	}
	
	/**
	 * Returns the int flag as stored, which is 0 until it is set; no boolean conversion is done.
	 */
	public int isFailedToSyncFlag() {
		return failedToSyncFlag;
	}
	
	public void setFailedToSyncFlag(int failedToSyncFlag) {
		this.failedToSyncFlag = failedToSyncFlag;
	}
	
	public String getSyncFailErrorMessage() {
		return syncFailErrorMessage;
	}
	public void setSyncFailErrorMessage(String syncFailErrorMessage) {
		this.syncFailErrorMessage = syncFailErrorMessage;
	}
	
	public int getSyncFailErrorCode() {
		return syncFailErrorCode;
	}
	public void setSyncFailErrorCode(int syncFailErrorCode) {
		this.syncFailErrorCode = syncFailErrorCode;
	}
	
	public long getOfflineItemLogId() {
		return offlineItemLogId;
	}
	
	public void setOfflineItemLogId(long offlineItemLogId) {
		this.offlineItemLogId = offlineItemLogId;
	}
	
	/**
	 * Counts a failure as a network error when the code is zero or negative, or when it is one of
	 * the five listed codes. The zero case includes an item that never recorded a code. Any other
	 * positive code returns false; for example, 13 gives true and 12 gives false.
	 */
	public boolean isNetworkError() {
		if(syncFailErrorCode <= 0) {
			return true;
		}
		if(syncFailErrorCode == 14 ||  syncFailErrorCode == 13 || syncFailErrorCode == 8 || syncFailErrorCode == 31 || syncFailErrorCode == 37) {
			return true;
		}
		
		return false;
	}
}
