/*
 * Holds a raw Vector of categories as the payload of a reply of type 1107. The two short
 * constructors fix that type, while the five-argument one takes any type with an error code.
 */
package com.ralmeto.device.common.event.backend.response;

import java.util.Vector;

/**
 * Category List Backend Response Event Object  Class
 *
 */

public class CategoryListBackendResponseEvent extends BackendResponseEvent {
    /**
     * Null until setCategoryList is called; no constructor fills it.
     */
    private Vector categoryList;

    public CategoryListBackendResponseEvent(int status) {
        super(1107, status, false);
    }

    public CategoryListBackendResponseEvent(int status, boolean fromCache) {
        super(1107, status, fromCache);
    }

    public Vector getCategoryList() {
        return categoryList;
    }
    public void setCategoryList(Vector categoryList) {
        this.categoryList = categoryList;
    }

    public CategoryListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
