/*
 * UI event of type 1501 carrying a notification Vector and a flag for whether new notifications
 * arrived; both are filled in by setters after construction.
 */
package com.ralmeto.device.common.event.ui;

import java.util.Vector;

public class NotificationListUpdateUIEvent extends UIEvent {
    private Vector notificationList;
    /**
     * Defaults to false, so an event that never has setNewNotifications called reports no new
     * notifications.
     */
    private boolean newNotifications = false;

    public NotificationListUpdateUIEvent() {
        super(1501);
    }

    public UIEvent copy() {
        NotificationListUpdateUIEvent notificationListUpdateUIEvent = new NotificationListUpdateUIEvent();
        notificationListUpdateUIEvent.setNewNotifications(this.newNotifications);
        // The copy shares the same Vector reference with this event.
        notificationListUpdateUIEvent.setNotificationList(this.notificationList);
        
        return notificationListUpdateUIEvent;
    }
    
    public boolean isNewNotifications() {
        return newNotifications;
    }

    public void setNewNotifications(boolean newNotifications) {
        this.newNotifications = newNotifications;
    }

    public Vector getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(Vector notificationList) {
        this.notificationList = notificationList;
    }
}
