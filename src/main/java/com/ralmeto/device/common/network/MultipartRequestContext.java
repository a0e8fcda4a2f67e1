/*
 * Request settings for a multipart upload. It adds a file name and a parameter map to
 * RequestContext and sets the inherited method code to 3 when created.
 */
package com.ralmeto.device.common.network;

import java.util.Map;

public class MultipartRequestContext extends RequestContext{

	protected String multipartFileName;
	protected Map params;

	/**
	 * Package-private, so only classes in this package can create one.
	 */
	MultipartRequestContext(){
		// multipart request method
		method = 3;
	}

	public String getMultipartFileName() {
		return multipartFileName;
	}

	public Map getParams() {
		return params;
	}

	public void setMultipartFileName(String multipartFileName) {
		this.multipartFileName = multipartFileName;
	}

	public void setParams(Map params) {
		this.params = params;
	}
}
