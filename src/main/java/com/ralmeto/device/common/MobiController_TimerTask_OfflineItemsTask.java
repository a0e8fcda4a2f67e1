package com.ralmeto.device.common;

import com.ralmeto.device.common.event.ui.OfflineItemNotificationRequestEvent;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.sync.SyncableItem;

import java.util.TimerTask;
import java.util.Vector;

public class MobiController_TimerTask_OfflineItemsTask extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_OfflineItemsTask.class.getName();
	
	private	MobiController mc;
	private LogService logService;
	private long offlineItemsInterval = 60000;
	
	public MobiController_TimerTask_OfflineItemsTask(MobiController mc, int offlineItemsIntervalInMin) {
		this.mc = mc;
		this.logService = mc.getLogService();
		this.offlineItemsInterval = offlineItemsIntervalInMin * 60000L;
	}
	
	public long getPeriod() {
		return this.offlineItemsInterval;
	}
	
	@Override
	public void run() {
		try {
			// Tells the UI how many items wait in the sync queue and how many of them failed.
			Vector syncItems = mc.getMobiSyncItems();
			if (syncItems != null && syncItems.size() > 0) {
				int syncErrorCount = 0;
				for (int i = 0; i < syncItems.size(); i++) {
					SyncableItem syncableItem = (SyncableItem) syncItems.elementAt(i);
					if (syncableItem != null && syncableItem.isFailedToSyncFlag() == 1) {
						syncErrorCount++;
					}
				}
				mc.addUIEvent(new OfflineItemNotificationRequestEvent(syncItems.size(), syncErrorCount));
			}
		} catch (Throwable e) {
			logService.error(LOG_TAG, "Exception occured in the offline items thread: " + e.getMessage(), e);
		}
	}
}
