package com.quavavia.device.common.api.client;

import java.util.Hashtable;

/**
 * This is the transport ApiClientService depends on. Implementations may throw; the client records
 * any exception on the returned context as an error.
 */
public interface ApiHttpService
{
	/**
	 * Issues HTTP POST request using given url and content
	 */
	public ApiResponseContext doPostUsingHttpClient(String url, String content) throws Exception;

	/**
	 * Issues HTTP POST request using given url and fields
	 */
	public ApiResponseContext doPostUsingHttpClient(String url, Hashtable fields) throws Exception;

	/**
	 * Issues HTTP GET using given url
	 */
	public ApiResponseContext doGetUsingHttpClient(String url) throws Exception;

	/**
	 * Issues HTTP PUT using given url and content
	 */
	public ApiResponseContext doPutUsingHttpClient(String url, String content) throws Exception;

}
