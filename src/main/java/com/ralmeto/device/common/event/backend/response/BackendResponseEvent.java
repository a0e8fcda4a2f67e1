/*
 * Base event for backend replies: it extends MobiEvent and adds three flags that tell listeners
 * whether the data came from cache, came from a sync, and brings new notifications. The
 * constructors fill the type, the status or error data in MobiEvent, and fromCache alone among the
 * flags. fromSync and newNotifications start false and change only through their setters, so the
 * code that builds the event must set them before publishing it.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.network.ResponseContext;

public class BackendResponseEvent extends MobiEvent {
    protected boolean fromCache = false;
    protected boolean fromSync = false;

    protected boolean newNotifications = false;

    /**
     * Both constructors that take only a type give MobiEvent status 1.
     */
    public BackendResponseEvent(int type) {
        super(type, 1);
    }

    public BackendResponseEvent(int type, boolean fromCache) {
        super(type, 1);
        this.fromCache = fromCache;
    }

    public BackendResponseEvent(int type, int status, boolean fromCache) {
        super(type, status);
        this.fromCache = fromCache;
    }

    public BackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails);
        this.fromCache = fromCache;
    }

    /**
     * Hands status building to MobiEvent from the response context; fromCache keeps its default of
     * false.
     */
    public BackendResponseEvent(int type, ResponseContext responseContext){
        super(type, responseContext);
    }

    /**
     * Overrides MobiEvent so that listeners see the flag stored here.
     */
    @Override
    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isNewNotifications() {
        return newNotifications;
    }

    public void setNewNotifications(boolean newNotifications) {
        this.newNotifications = newNotifications;
    }

    /**
     * Returns false unless setFromSync was called, because no constructor sets it.
     */
    @Override
    public boolean isFromSync() {
        return fromSync;
    }

    public void setFromSync(boolean fromSync) {
        this.fromSync = fromSync;
    }
}
