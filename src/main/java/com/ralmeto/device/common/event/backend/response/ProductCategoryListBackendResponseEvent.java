/*
 * List-response event for product categories. Its short constructors fix the type at 1629, and the
 * one-argument form passes fromCache as false. The five-argument form forwards the caller's type
 * and error fields.
 */
package com.ralmeto.device.common.event.backend.response;

public class ProductCategoryListBackendResponseEvent extends ListBackendResponseEvent {

	public ProductCategoryListBackendResponseEvent(int status) {
		super(1629, status, false);
	}

	public ProductCategoryListBackendResponseEvent(int status, boolean fromCache) {
		super(1629, status, fromCache);
	}

	public ProductCategoryListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

}
