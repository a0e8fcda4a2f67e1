/*
 * Holds a list of asset types as a raw Vector in a reply of type 1645. It extends
 * BackendResponseEvent directly rather than the list event base, so the list lives in its own
 * field.
 */
package com.ralmeto.device.common.event.backend.response;

import java.util.Vector;

public class AssetTypeListBackendResponseEvent extends BackendResponseEvent {

    /**
     * A raw Vector, so the element type is not checked; it is null until setAssetTypeList is
     * called.
     */
    private Vector assetTypeList;

    public Vector getAssetTypeList() {
        return assetTypeList;
    }

    public void setAssetTypeList(Vector assetTypeList) {
        this.assetTypeList = assetTypeList;
    }

    public AssetTypeListBackendResponseEvent(int status) {
        super(1645, status, false);
    }

    public AssetTypeListBackendResponseEvent(int status, boolean fromCache) {
        super(1645, status, fromCache);
    }

    /**
     * Lets the caller choose the type and attach an error code and details.
     */
    public AssetTypeListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
