package com.quavavia.devices.android.api.client;

import com.quavavia.device.common.api.client.ApiHttpService;
import com.quavavia.device.common.api.client.ApiResponseContext;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends each request over HTTPS through OkHttp and returns an ApiResponseContext holding the HTTP
 * code and response text, with the status success for a 2xx reply (the response handlers then
 * read the body's own status), failed for any other code and timeout when no reply came in time.
 */
public class AndroidApiHttpService implements ApiHttpService {

	private static final MediaType XML = MediaType.parse("text/xml; charset=utf-8");

	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(60, TimeUnit.SECONDS)
			.readTimeout(60, TimeUnit.SECONDS)
			.writeTimeout(60, TimeUnit.SECONDS)
			.build();

	@Override
	public ApiResponseContext doGetUsingHttpClient(final String urlAsString)
			throws Exception {
		return execute(new Request.Builder().url(urlAsString).get().build());
	}

	@Override
	public ApiResponseContext doPostUsingHttpClient(final String urlAsString,
			final String body) throws Exception {
		return execute(new Request.Builder().url(urlAsString).post(RequestBody.create(XML, body)).build());
	}

	@Override
	public ApiResponseContext doPostUsingHttpClient(String urlAsString,
			Hashtable urlParameters) throws Exception {
		FormBody.Builder form = new FormBody.Builder();
		for (Enumeration keys = urlParameters.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			form.add(String.valueOf(key), String.valueOf(urlParameters.get(key)));
		}
		return execute(new Request.Builder().url(urlAsString).post(form.build()).build());
	}

	@Override
	public ApiResponseContext doPutUsingHttpClient(String urlAsString,
			String body) throws Exception {
		return execute(new Request.Builder().url(urlAsString).put(RequestBody.create(XML, body)).build());
	}

	private ApiResponseContext execute(Request request) throws Exception {
		ApiResponseContext rc = new ApiResponseContext();
		try (Response response = client.newCall(request).execute()) {
			rc.setHttpStatusCode(response.code());
			rc.setResponseText(convertStreamToString(response.body().byteStream(), "UTF-8"));
			rc.setStatus(response.isSuccessful() ? ApiResponseContext.STATUS_SUCCESS : ApiResponseContext.STATUS_FAILED);
		} catch (SocketTimeoutException e) {
			rc.setStatus(ApiResponseContext.STATUS_TIMEOUT);
			rc.setErrorText(e.getLocalizedMessage());
		}
		return rc;
	}

	/**
	 * Reads in 8 KB chunks. Any Throwable is passed on to the caller, so no partial text is returned.
	 * An unsupported encoding name therefore throws as well.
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
			throw t;
		}

		return writer.toString();
	}

}
