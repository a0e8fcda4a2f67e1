/*
 * Wraps one DeliveryItemDTO in a reply of type 2031. The constructors pass status and cache flag
 * or error data to BackendResponseEvent, and the item is set afterwards.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.DeliveryItemDTO;

public class DeliveryItemBackendResponseEvent extends  BackendResponseEvent{

    /**
     * Protected for subclasses; it is null until setDeliveryItem is called.
     */
    protected DeliveryItemDTO deliveryItem;

    public DeliveryItemDTO getDeliveryItem() {
        return deliveryItem;
    }
    public void setDeliveryItem (DeliveryItemDTO deliveryItem) {
        this.deliveryItem = deliveryItem;
    }

    public DeliveryItemBackendResponseEvent(int status) {
        super(2031, status, false);
    }

    public DeliveryItemBackendResponseEvent(int status, boolean fromCache) {
        super(2031, status, fromCache);
    }

    /**
     * Lets the caller choose the type for error replies.
     */
    public DeliveryItemBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }
}
