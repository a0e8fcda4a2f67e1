/*
 * UI event of type 2017 reporting sync state: an in-progress flag, a completion percentage and the
 * time of the last completed sync, all set through setters after construction.
 */
package com.ralmeto.device.common.event.ui;

public class SyncProgressEvent extends UIEvent {

    private boolean syncInProgress;
    private int completionPercentage;
    /**
     * Stays 0 until setLastSyncCompletionTime is called.
     */
    private long lastSyncCompletionTime;
    
    public long getLastSyncCompletionTime() {
        return lastSyncCompletionTime;
    }


    public void setLastSyncCompletionTime(long lastSyncCompletionTime) {
        this.lastSyncCompletionTime = lastSyncCompletionTime;
    }


    public SyncProgressEvent() {
        super(2017);
    }


    /**
     * Copies all three fields into a new event; completionPercentage is passed on unchecked, so
     * values outside 0 to 100 carry over as they are.
     */
    public UIEvent copy() {
        SyncProgressEvent syncProgressEvent = new SyncProgressEvent();
        syncProgressEvent.setSyncInProgress(this.syncInProgress);
        syncProgressEvent.setCompletionPercentage(completionPercentage);
        syncProgressEvent.setLastSyncCompletionTime(lastSyncCompletionTime);
        return syncProgressEvent; 
    }

    public boolean isSyncInProgress() {
        return syncInProgress;
    }


    public void setSyncInProgress(boolean syncInProgress) {
        this.syncInProgress = syncInProgress;
    }


    public int getCompletionPercentage() {
        return completionPercentage;
    }


    public void setCompletionPercentage(int completionPercentage) {
        this.completionPercentage = completionPercentage;
    }

}
