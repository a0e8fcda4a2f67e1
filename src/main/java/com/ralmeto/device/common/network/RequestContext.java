package com.ralmeto.device.common.network;

/**
 * One request for the NetworkService: the URL, the method (2 = POST of data, 3 = multipart, see
 * MultipartRequestContext), the XML body and whether it goes over SSL.
 */
public class RequestContext {

	protected int method;
	protected String url;
	protected String data;
	protected boolean ssl;

	public RequestContext() {
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean isSsl() {
		return ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}
}
