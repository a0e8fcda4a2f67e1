package com.ralmeto.devices.android.services.model.services.network;

import android.telephony.SmsManager;

import com.ralmeto.device.common.MobiConstants;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.network.MultipartRequestContext;
import com.ralmeto.device.common.network.NetworkService;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.network.ResponseContext;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends each backend request over HttpURLConnection and reports what came back.
 */
public class AndroidNetworkService implements NetworkService {

	private static final String LOG_TAG = AndroidNetworkService.class.getName();

	private static final String LINE_END = "\r\n";

	private final LogService logService = AndroidLogFactory.getLogService();

	private SettingsDTO settings;

	public AndroidNetworkService() {
	}

	/**
	 * Method 2 posts the XML body, method 3 posts the params and the file of a
	 * MultipartRequestContext as multipart/form-data, any other method is a GET. With the SSL flag
	 * an http URL is sent as https. An answer with HTTP status 2xx gives status 1 and the body;
	 * anything else gives status 2 with errorCode 8 (no connection to the host), 13 (timed out) or
	 * 14 (the exchange failed or the server did not answer 2xx).
	 */
	@Override
	public ResponseContext sendRequest(RequestContext request) {
		ResponseContext response = new ResponseContext();
		HttpURLConnection connection = null;
		try {
			String url = request.getUrl();
			if (request.isSsl() && url.startsWith("http://")) {
				url = "https://" + url.substring("http://".length());
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(MobiConstants.SOCKET_CONNECTION_TIMEOUT);
			connection.setReadTimeout(MobiConstants.SOCKET_DATA_TIMEOUT);
			connection.setUseCaches(false);

			if (request.getMethod() == 3 && request instanceof MultipartRequestContext) {
				writeMultipart(connection, (MultipartRequestContext) request);
			} else if (request.getMethod() == 2) {
				byte[] body = (request.getData() == null ? "" : request.getData()).getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			} else {
				connection.setRequestMethod("GET");
			}

			int httpStatus = connection.getResponseCode();
			if (httpStatus < 200 || httpStatus >= 300) {
				setError(response, 14, "HTTP " + httpStatus + " " + connection.getResponseMessage());
				return response;
			}
			response.setData(readAll(connection.getInputStream()));
			response.setStatus(1);
		} catch (SocketTimeoutException e) {
			logService.error(LOG_TAG, "Timed out sending to " + request.getUrl(), e);
			setError(response, 13, "Connection timed out: " + e.getMessage());
		} catch (ConnectException e) {
			logService.error(LOG_TAG, "Cannot connect to " + request.getUrl(), e);
			setError(response, 8, "Cannot connect to server: " + e.getMessage());
		} catch (UnknownHostException e) {
			logService.error(LOG_TAG, "Unknown host in " + request.getUrl(), e);
			setError(response, 8, "Cannot connect to server: " + e.getMessage());
		} catch (Exception e) {
			logService.error(LOG_TAG, "Error sending to " + request.getUrl(), e);
			setError(response, 14, "Network error: " + e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return response;
	}

	private void setError(ResponseContext response, int errorCode, String errorText) {
		response.setStatus(2);
		response.setErrorCode(errorCode);
		response.setErrorText(errorText);
	}

	/**
	 * Each entry of params becomes a form field, and the file named by multipartFileName (when
	 * there is one) the part "file".
	 */
	private void writeMultipart(HttpURLConnection connection, MultipartRequestContext request) throws IOException {
		String boundary = "----" + System.currentTimeMillis();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setChunkedStreamingMode(0);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		try {
			Map params = request.getParams();
			if (params != null) {
				for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					out.write(("--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
					out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			if (request.getMultipartFileName() != null) {
				File file = new File(request.getMultipartFileName());
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				out.write(LINE_END.getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Sends the text as one SMS, or as a multipart SMS when it is too long for one.
	 */
	@Override
	public void sendSMS(String toNumber, String message) {
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> parts = smsManager.divideMessage(message);
		if (parts.size() > 1) {
			smsManager.sendMultipartTextMessage(toNumber, null, parts, null, null);
		} else {
			smsManager.sendTextMessage(toNumber, null, message, null, null);
		}
	}

	@Override
	public void setSettings(SettingsDTO settings) {
		this.settings = settings;
	}

	@Override
	public SettingsDTO getSettings() {
		return settings;
	}
}
