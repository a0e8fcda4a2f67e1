package com.ralmeto.devices.android.services.model.services.network;

import android.content.Context;
import android.util.Log;

import com.ralmeto.devices.android.services.model.services.persistence.AndroidPersistenceService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
public class GcmUtility {


	
	public static final String TAG = "Gcm";
	public static final String SERVER_IP = "platform.device-service.example";

	/**
	 * True only when the persisted SHUTDOWN_MODE value is "1"; a missing (null) value gives false.
	 */
	public static boolean isInShutdownMode(final Context context) {
		final AndroidPersistenceService service = new AndroidPersistenceService(context , true);
		String value = service.getPersistedValue("SHUTDOWN_MODE");
		if ("1".equalsIgnoreCase(value)) {
			return true;
		}
		return false;
	}

	/**
	 * Register this account/device pair within the server.
	 *
	 */
	public static boolean register(final Context context, final String regId) {
		Log.e(TAG, "registering device (regId = " + regId + ")");
		final String serverUrl = "https://" + SERVER_IP + "/api/device/gcm/register.html";
		final Map<String, String> params = new HashMap<String, String>();
		final AndroidPersistenceService service = new AndroidPersistenceService(context  , true);
		String tokenId = service.getPersistedValue("tokenId");
		params.put("deviceTokenId", tokenId);
		params.put("regId", regId);
		// The backoff starts at 2000 ms plus up to 999 ms of jitter and doubles after each failed
		// attempt, e.g. 2400 then 4800. With MAX_ATTEMPTS at 2, only one sleep ever happens.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		// Once GCM returns a registration id, we need to register it in the
		// server. As the server might be down, we will retry it a couple
		// times.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			Log.d(TAG, "Attempt #" + i + " to register");
			try {
				post(serverUrl, params);
				return true;
			} catch (IOException e) {
				// Here we are simplifying and retrying on any error; in a real
				// application, it should retry only on unrecoverable errors
				// (like HTTP error code 503).
				Log.e(TAG, "Failed to register on attempt " + i, e);
				// There is no sleep after the last attempt; the loop exits straight to the failure
				// event.
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					Log.d(TAG, "Thread interrupted: abort remaining retries!");
					// This restores the interrupt flag for the caller and returns without posting
					// the failure event.
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}

		// the "unable to register" event is posted with the registration parameters
		new HashMap<String, String>();
		// params still holds regId, so the event post sends deviceTokenId, regId and eventId to
		// the same register URL.
		params.put("deviceTokenId", tokenId);
		params.put("eventId", "26");

		try {
			post(serverUrl, params);
		} catch (Throwable e) {
			// Any failure of the event post is swallowed and the method still returns false.
			Log.d(TAG, "Failed to post unable to register event");
		}
		return false;
	}

	/**
	 * Unregister this account/device pair within the server.
	 */
	public static void unregister(final Context context, final String regId) {
		Log.i(TAG, "unregistering device (regId = " + regId + ")");
		final String serverUrl = "https://" + SERVER_IP + "/unregister.html";
		final Map<String, String> params = new HashMap<String, String>();
		final AndroidPersistenceService service = new AndroidPersistenceService(context  , true);
		params.put("deviceTokenId", service.getPersistedValue("tokenId"));
		params.put("regId", regId);
		try {
			post(serverUrl, params);
		} catch (IOException e) {
			// failures to unregister are ignored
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
	public static void post(final String endpoint, final Map<String, String> params)
			throws IOException {
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			// A malformed endpoint surfaces as IllegalArgumentException, not IOException, so
			// register's retry loop does not catch it.
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		StringBuilder bodyBuilder = new StringBuilder();
		// The body is key=value pairs joined by '&' in HashMap iteration order. A null value is
		// appended as the text "null".
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getKey()).append('=')
			.append(param.getValue());
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		String body = bodyBuilder.toString();
		Log.e(TAG, "Posting to " + url);
		// Fixed-length streaming needs the byte count, not the character count, so the length is
		// taken from this array.
		byte[] bytes = body.getBytes();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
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
			// Any status other than 200, including other 2xx codes, is thrown as IOException,
			// which register treats as a retryable failure.
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static final int MAX_ATTEMPTS = 2;
	public static final int BACKOFF_MILLI_SECONDS = 2000;
	public static final Random random = new Random();
}
