/*
 * Wraps an ApiClientService and a RalmeToLightBackgroundService behind a listener interface. The
 * constructor builds the API client and schedules a watchdog that calls start() every 30 minutes.
 * start() launches the light background service when a device token is known, and otherwise asks
 * the listener to log in. mwApiLogin and then mwApiGetDeviceToken run on a three-thread scheduler
 * and store the session and the device token. The token request needs the session, and start()
 * needs the token. While the service runs, a second timer polls its UI events every 5 seconds and
 * forwards them to the listener.
 */
package com.ralmeto.devices.android.extension;

import android.content.Context;
import android.util.Log;

import com.ralmeto.device.common.api.client.ApiClientService;
import com.ralmeto.device.common.api.client.ApiResponseContext;
import com.ralmeto.device.common.api.model.DeviceToken;
import com.ralmeto.device.common.api.model.MobiSession;
import com.ralmeto.device.common.dto.NotificationDTO;
import com.ralmeto.device.common.dto.PoiStatusDTO;
import com.ralmeto.device.common.event.ui.NotificationListUpdateUIEvent;
import com.ralmeto.device.common.event.ui.PoiStatusRequestEvent;
import com.ralmeto.device.common.event.ui.UIEvent;
import com.ralmeto.devices.android.api.client.AndroidApiHttpService;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs ApiClientService login and device token calls in the background and runs a
 * RalmeToLightBackgroundService. Results and polled UI events are reported through the listener.
 */
public class MwApiWrapper {

	private static final String LOG_TAG = MwApiWrapper.class.getName();
	/**
	 * Runs the login and device-token tasks; after stop() shuts it down, execute throws
	 * RejectedExecutionException for any new task.
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);

	/**
	 * Held around each write of isRalmeToServiceRunning.
	 */
	private final ReentrantLock lock = new ReentrantLock();

	/**
	 * Created in the constructor and cancelled only by stop().
	 */
	private Timer watchDogTimer;
	private TimerTask watchDogTask;
	private Context context;
	private String ralmeToApiServer;
	private ApiClientService ralmeToApiClientService;
	private String ralmeToClientToken;
	private boolean isRalmeToServiceRunning = false;
	private boolean isInitialized = false;
	/**
	 * Prepended to each username sent to login; empty by default, so usernames pass unchanged.
	 */
	private String ralmeToUsernamePrefix="";
	/**
	 * Set only when login returns status 3 with a non-null MobiSession and cleared by logout();
	 * mwApiGetDeviceToken reads its session id.
	 */
	private MobiSession session;
	/**
	 * Written by mwApiGetDeviceToken on a scheduler thread and read by start(); when it is null or
	 * blank, start() requests a login instead.
	 */
	private String ralmeToDeviceToken;
	private Timer eventProcessorTimer;
	private TimerTask eventProcessorTask;
	private RalmeToLightBackgroundService ralmeToService;
	private MwApiWrapperInerface listener;



	public synchronized boolean isRalmeToServiceRunning() {
		return isRalmeToServiceRunning;
	}

	public ApiClientService getApiClientService() {
		return ralmeToApiClientService;
	}

	/**
	 * While the service runs this does nothing, so watchdog ticks in that state have no effect.
	 */
	public void start() {

		if (!isRalmeToServiceRunning) {
			if (ralmeToDeviceToken != null && ralmeToDeviceToken.trim().length() > 0) {
				startMobiservice(ralmeToDeviceToken, ralmeToApiServer);
			} else {
				listener.onRequestLogin();
			}
		}
	}

	/**
	 * init runs before the watchdog task is scheduled, so a rejected address or token throws out
	 * of the constructor before any check is scheduled.
	 */
	public MwApiWrapper(MwApiWrapperInerface listener, Context ctx, String serverIp, String accessToken) {
		this.listener = listener;
		this.context = ctx;
		watchDogTimer = new Timer();
		init(serverIp, accessToken);

		watchDogTask = new TimerTask() {
			@Override
			public void run() {
				start();
			}
		};
		// 30 * 60 * 1000 = 1,800,000 ms. The first check runs 30 minutes after construction, then
		// every 30 minutes, until stop() cancels it.
		watchDogTimer.schedule(watchDogTask, 30 * 60 * 1000, 30 * 60 * 1000);

	}

	/**
	 * Wraps an AndroidApiHttpService in a new ApiClientService for the given server and token;
	 * IllegalArgumentException is thrown when the check below rejects the arguments.
	 */
	private void init(String serverIp, String accessToken) {
		if (serverIp == null || (serverIp.trim().length() <= 0 && accessToken == null) || accessToken.trim().length() <= 0) {
			throw new IllegalArgumentException("serverIp or accessToken is null or empty");
		}
		AndroidApiHttpService httpClient = new AndroidApiHttpService();
		this.ralmeToApiClientService = new ApiClientService(httpClient, serverIp, accessToken);
		isInitialized = true;
	}

	/**
	 * Synchronous login on the caller's thread. Only success reaches the listener: a failed result
	 * is returned as is, and it can be null. An exception becomes a new context carrying error
	 * code 22 and the exception's message.
	 */
	public ApiResponseContext login(final String username, final String passord) {
		ApiResponseContext res = null;
		try {
			Log.d(LOG_TAG, "MW api client login" + System.currentTimeMillis());
			res = ralmeToApiClientService.login(ralmeToUsernamePrefix + username, passord);
			if (res != null) {
				// status 3: request succeeded
				if (res.getStatus() == 3) {
					// If the response data is not a MobiSession, the ClassCastException is caught
					// below and turned into the error-code-22 context.
					MobiSession s = (MobiSession) res.getResponseData();
					if (s != null) {
						this.session = s;
						listener.onLoginSuccess(res);
					}
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG,"Error in MW api client login",e);
			res = new ApiResponseContext();
			res.setErrorCode(22);
			res.setErrorText(e.getLocalizedMessage());
		}

		return res;
	}

	public void logout() {
		session=null;
		stopMobiservice();
	}

	/**
	 * Login on a scheduler thread. onLoginFailure runs whenever errorCallback is still true, with
	 * res null if login threw or returned null; an exception thrown from onLoginSuccess also leads
	 * there.
	 */
	public void mwApiLogin(final String username, final String passord) {

		Runnable r = new Runnable() {

			@Override
			public void run() {
				ApiResponseContext res = null;
				boolean errorCallback = true;
				try {
					Log.d(LOG_TAG, "MW api client login" + System.currentTimeMillis());
					res = ralmeToApiClientService.login(ralmeToUsernamePrefix+username, passord);
					if (res != null) {
						if (res.getStatus() == 3) {
							MobiSession s = (MobiSession) res.getResponseData();
							if (s != null) {
								MwApiWrapper.this.session = s;
								listener.onLoginSuccess(res);
								errorCallback=false;
							}
						}
					}

				} catch (Exception e) {
					Log.e(LOG_TAG, "Error in MW api client login", e);
				}

				if (errorCallback) {
					listener.onLoginFailure(res);
				}

			}
		};
		scheduler.execute(r);
	}

	/**
	 * The listener gets one onDeviceTokenCallback per call. res is null when there is no session
	 * or session id, or when getDeviceToken throws.
	 */
	public void mwApiGetDeviceToken() {

		Runnable r = new Runnable() {

			@Override
			public void run() {
				ApiResponseContext res = null;

				try {
					Log.d(LOG_TAG, "MW api get device token" + System.currentTimeMillis());
					String accessToken = null;
					if (session != null) {
						accessToken = session.getSessionId();

						if (accessToken != null) {
							res = ralmeToApiClientService.getDeviceToken(accessToken);
							if (res != null) {
								if (res.getStatus() == 3) {
									DeviceToken deviceToken = (DeviceToken) res.getResponseData();
									if (deviceToken != null) {
										deviceToken.getServerIp();
										// Only stores the token and does not start the service; a
										// later start(), from the caller or the watchdog, uses it.
										ralmeToDeviceToken = deviceToken.getDeviceToken();
									}
								}
							}
						}
					}

				} catch (Exception e) {
					Log.e(LOG_TAG, "Error in MW api get device token", e);
				}

				listener.onDeviceTokenCallback(res);

			}
		};
		scheduler.execute(r);
	}

	/**
	 * After this the cancelled Timer and the shut-down scheduler take no new work, so the two
	 * async API methods can no longer run.
	 */
	public void stop() {

		watchDogTimer.cancel();
		scheduler.shutdown();
		stopMobiservice();
	}

	/**
	 * Any existing service is stopped first, which also cancels its event timer, so polls from an
	 * old service do not run alongside the new one.
	 */
	public void startMobiservice(String deviceToken, String serverIp) {

		if (ralmeToService != null) {
			stopMobiservice();
		}

		Log.d(LOG_TAG, "Starting Mobiservice");
		if (deviceToken != null && deviceToken.length() >= 0) {
			ralmeToService = new RalmeToLightBackgroundService();
			// The ralmeToApiServer field is passed here, not the serverIp argument.
			ralmeToService.start(context, ralmeToApiServer, 80, deviceToken);
			// Polling begins before the running flag is set; onLocationTrackingStarted then
			// receives null.
			processEvents();
			lock.lock();
			try {
				isRalmeToServiceRunning = true;
			} finally {
				lock.unlock();
			}

			listener.onLocationTrackingStarted(null);
		} else {
			listener.onRequestLogin();
		}

	}

	/**
	 * Each step checks for null, so calling this when nothing runs only resets the flag.
	 */
	public void stopMobiservice() {
		Log.d(LOG_TAG, "Stopping Mobiservice");
		if (eventProcessorTimer != null) {
			eventProcessorTimer.cancel();
		}
		if (ralmeToService != null) {
			ralmeToService.stop();
			ralmeToService = null;
		}
		lock.lock();
		try {
			isRalmeToServiceRunning = false;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Creates a new Timer on every call; startMobiservice cancels the previous one before calling
	 * this.
	 */
	public void processEvents() {

		eventProcessorTimer = new Timer();
		eventProcessorTask = new TimerTask() {
			@Override
			public void run() {
				// get events from background service and process them in
				// foreground
				if (ralmeToService != null) {
					// getUIEvents gives an empty Vector when no controller exists, and null only
					// when the controller's response is null.
					Vector events = ralmeToService.getUIEvents();
					if (events != null) {
						for (int i = 0; i < events.size(); i++) {
							UIEvent uiEvent = (UIEvent) events.get(i);
							// process the event
							if (uiEvent instanceof PoiStatusRequestEvent) {
								PoiStatusDTO poiStatusDTO = ((PoiStatusRequestEvent)uiEvent).getPoiStatus();
								listener.onPoiStatusChanged(poiStatusDTO);

							} else if (uiEvent instanceof NotificationListUpdateUIEvent) {

								Log.d(LOG_TAG, "Notification from Mobiservice");
								NotificationListUpdateUIEvent notifyEvent = (NotificationListUpdateUIEvent) uiEvent;
								if (notifyEvent != null) {
									Vector notifications = notifyEvent.getNotificationList();
									if (notifications != null) {
										for (int i1 = 0; i1 < notifications.size(); i1++) {
											NotificationDTO notification = (NotificationDTO) notifications.elementAt(i1);
											if (notification != null) {
												// type 3: server asks for a new login
												if (notification.getType() == 3) {
													Log.d(LOG_TAG, "RELOGIN from server");

													listener.onRequestLogin();
													// The break leaves only the notification loop; the
													// remaining UI events in this batch are still
													// processed.
													break;

												}
											}
										}
									}
								}

							}
						}
					}
				}
			}
		};
		// refresh ui with 5sec interval (5000ms)
		eventProcessorTimer.schedule(eventProcessorTask, 5000, 5000);

	}
}
