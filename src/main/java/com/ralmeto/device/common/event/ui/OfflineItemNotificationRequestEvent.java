/*
 * UI event of type 11 reporting how many offline items were synced and how many failed; the counts
 * are taken as given, with no range check.
 */
package com.ralmeto.device.common.event.ui;

public class OfflineItemNotificationRequestEvent extends UIEvent{
    private int syncItemCount;
    private int syncErrorCount;
    public int getSyncItemCount() {
        return syncItemCount;
    }

    public void setSyncItemCount(int syncItemCount) {
        this.syncItemCount = syncItemCount;
    }

    public int getSyncErrorCount() {
        return syncErrorCount;
    }

    public void setSyncErrorCount(int syncErrorCount) {
        this.syncErrorCount = syncErrorCount;
    }

    public OfflineItemNotificationRequestEvent(int syncCount, int syncErrorCount) {
        super(11);
        this.syncItemCount = syncCount;
        this.syncErrorCount = syncErrorCount;
    }

    /**
     * Rebuilds the event from both counts, so later setter changes on either event do not affect
     * the other.
     */
    public UIEvent copy() {
        return new OfflineItemNotificationRequestEvent(this.syncItemCount, this.syncErrorCount); 
    }
}
