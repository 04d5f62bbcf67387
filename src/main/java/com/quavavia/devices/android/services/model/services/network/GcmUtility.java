package com.quavavia.devices.android.services.model.services.network;

import android.content.Context;
import android.util.Log;

import com.quavavia.devices.android.services.model.services.persistence.AndroidPersistenceService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class GcmUtility {

	
	public static final String TAG = "Gcm";
	public final static int MAX_ATTEMPTS = 2;
	public final static int BACKOFF_MILLI_SECONDS = 2000;
	public static final Random random = new Random();
	public static final String SERVER_IP = "gcm-server.example";

	
	/**
	 * Indicates whether the device is in "shutdown" mode or not.
	 */
	public static boolean isInShutdownMode(Context context) {
		boolean isShutdown = false;
		AndroidPersistenceService persistenceSvc = new AndroidPersistenceService(context, true);
		final String SHUTDOWN_MODE = persistenceSvc.getPersistedValue("SHUTDOWN_MODE");
		if("1".equalsIgnoreCase(SHUTDOWN_MODE)){
			isShutdown=true;
		}		
		return isShutdown;
	}
	
	/**
	 * Register this account/device pair within the server.
	 */
	public static boolean register(Context context, final String regId) {
		// Returns true on the first HTTP 200. Returns false after every attempt fails or the wait
		// is interrupted.
		Log.e(TAG, "registering device (regId = " + regId + ")");
		String serverUrl = "https://"+SERVER_IP+"/api/device/gcm/register.html";
		Map<String, String> params = new HashMap<String, String>();
		AndroidPersistenceService persistenceSvc = new AndroidPersistenceService(context, true);
		
		final String tokenId = persistenceSvc.getPersistedValue("tokenId");
		
		params.put("deviceTokenId", tokenId);
		params.put("regId", regId);
		// Starts between 2000 and 2999 ms. With MAX_ATTEMPTS at 2, only one sleep happens before
		// the last attempt.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		// As the server might be down, retry a couple of times.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			Log.d(TAG, "Attempt #" + i + " to register");
			try {
				post(serverUrl, params);
				return true;
			} catch (IOException e) {
				// Retries on any error.
				Log.e(TAG, "Failed to register on attempt " + i, e);
				// No sleep after the final attempt; go straight to the failure event.
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Interrupted - exit.
					Log.d(TAG, "Thread interrupted: abort remaining retries!");
					// Restore the interrupt flag so callers still see it. This path skips the
					// failure event.
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}

		// post internal event notifying an issue has happened
		// TODO: move these in constants
		// send data to the servers
		Map<String, String> paramsDebugEvent = new HashMap<String, String>();
		// The event reuses params, so it also carries regId and goes to the register URL.
		params.put("deviceTokenId", tokenId);
		params.put("eventId", "26");

		try {
			post(serverUrl, params);
		} catch (Throwable e) {
			Log.d(TAG, "Failed to post "+"unable to register" + " event");
		}
		return false;
	}

	/**
	 * Unregister this account/device pair within the server.
	 */
	public static void unregister(Context context, final String regId) {
		Log.i(TAG, "unregistering device (regId = " + regId + ")");
		String serverUrl = "https://"+SERVER_IP+"/unregister.html";
		Map<String, String> params = new HashMap<String, String>();
		
		AndroidPersistenceService persistenceSvc = new AndroidPersistenceService(context, true);
		
		final String tokenId = persistenceSvc.getPersistedValue("tokenId");
		params.put("deviceTokenId", tokenId);
		params.put("regId", regId);
		try {
			post(serverUrl, params);
		} catch (IOException e) {
			// Failures are ignored.
		}
	}

	/**
	 * Issue a POST request to the server.
	 *
	 * @param endpoint
	 *            POST address.
	 * @param params
	 *            request parameters.
	 *
	 * @throws IOException
	 *             propagated from POST.
	 */
	public static void post(String endpoint, Map<String, String> params)
			throws IOException {
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			// Not an IOException, so register's retry loop does not catch it.
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		StringBuilder bodyBuilder = new StringBuilder();
		// Pairs follow HashMap iteration order, so the server must not depend on parameter order.
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(param.getValue() == null ? "" : URLEncoder.encode(param.getValue(), "UTF-8"));
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		String body = bodyBuilder.toString();
		Log.e(TAG, "Posting to " + url);
		// Android's default charset is UTF-8, which matches the declared Content-Type.
		byte[] bytes = body.getBytes();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Must be set before connecting, and the length must equal the bytes written below.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			// post the request
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// handle the response
			int status = conn.getResponseCode();
			// Any status but 200, including other 2xx codes, counts as a failure and triggers a
			// retry in register.
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			// Always disconnect, even when the write or the status check throws.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
