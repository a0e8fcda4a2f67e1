package com.ralmeto.device.common.api.client;

import java.util.Hashtable;

/**
 * ApiClientService only uses the String-body post. Any exception thrown here is caught by its
 * request methods and turned into error code 22 on the returned context.
 */
public interface ApiHttpService {

	/**
	 * Performs an http get request
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public ApiResponseContext doGetUsingHttpClient(String url) throws Exception;

	/**
	 * Performs an http post request with the given parameters
	 * 
	 * @param url
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public ApiResponseContext doPostUsingHttpClient(String url, Hashtable content) throws Exception;	

	/**
	 * Performs an http post request with the given body
	 * 
	 * @param url
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public ApiResponseContext doPostUsingHttpClient(String url, String content) throws Exception;
	
	/**
	 * Performs an http put request with the given body
	 * 
	 * @param url
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public ApiResponseContext doPutUsingHttpClient(String url, String content) throws Exception;	
	
}
