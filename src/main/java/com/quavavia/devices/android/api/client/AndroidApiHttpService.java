package com.quavavia.devices.android.api.client;

import com.quavavia.device.common.api.client.ApiHttpService;
import com.quavavia.device.common.api.client.ApiResponseContext;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Hashtable;

/**
 * Each request method ignores its URL, body and parameters and returns a newly constructed
 * ApiResponseContext.
 */
public class AndroidApiHttpService implements ApiHttpService {

	@Override
	public ApiResponseContext doGetUsingHttpClient(final String urlAsString)
			throws Exception {
		ApiResponseContext rc = new ApiResponseContext();
		return rc;
	}

	@Override
	public ApiResponseContext doPostUsingHttpClient(final String urlAsString,
			final String body) throws Exception {
		ApiResponseContext rc = new ApiResponseContext();
		return rc;
	}

	@Override
	public ApiResponseContext doPostUsingHttpClient(String urlAsString,
			Hashtable urlParameters) throws Exception {
		ApiResponseContext rc = new ApiResponseContext();
		return rc;
	}

	@Override
	public ApiResponseContext doPutUsingHttpClient(String urlAsString,
			String body) throws Exception {
		ApiResponseContext rc = new ApiResponseContext();
		return rc;
	}

	/**
	 * Reads in 8 KB chunks. Any Throwable is caught, so the result is whatever was read before it.
	 * An unsupported encoding name therefore yields an empty string.
	 */
	private String convertStreamToString(final InputStream is, String encoding)
			throws Exception {
		char[] buffer = new char[8 * 1024];
		Writer writer = new StringWriter(1024);

		try {
			Reader reader = new BufferedReader(new InputStreamReader(is,
					encoding));

			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} catch (Throwable t) {

		}

		return writer.toString();
	}

}
