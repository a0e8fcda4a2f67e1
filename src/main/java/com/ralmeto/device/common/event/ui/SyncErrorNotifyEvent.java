/*
 * UI event of type 10 carrying one SyncableItem, which can be replaced through the setter.
 */
package com.ralmeto.device.common.event.ui;

import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;

public class SyncErrorNotifyEvent extends UIEvent {
    private SyncableItem syncableItem;

    public SyncErrorNotifyEvent(SyncableItem syncableItem) {
        super(10);
        this.syncableItem = syncableItem;
    }

    public UIEvent copy() {
        // Copies by wrapping the item in a ParcelableSyncItem and converting it back, so the new
        // event holds what convertToSyncableItem returns rather than this event's field directly.
        ParcelableSyncItem parcelableSyncItem = new ParcelableSyncItem(this.syncableItem);
        return new SyncErrorNotifyEvent(parcelableSyncItem.convertToSyncableItem());
    }
    
    public SyncableItem getSyncableItem() {
        return syncableItem;
    }

    public void setSyncableItem(SyncableItem syncableItem) {
        this.syncableItem = syncableItem;
    }
}
