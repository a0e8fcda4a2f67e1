/*
 * Binds to the background service on demand. getInterface dispatches on the binding status: it
 * starts the service and binds when unbound, waits for a bind another thread already began, or
 * returns the cached interface once bound. The Android connection callbacks store the interface
 * and change the status under the same lock, and signalAll wakes the waiting threads. Waiters poll
 * in 100 ms steps, so a missed signal only costs one step. Unbinding and disconnection both reset
 * the state to NOT_BOUND, and the next getInterface then binds again.
 */
package com.ralmeto.devices.android.ui.services;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterface;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Binds an activity to RalmeToBackgroundService and hands out its remote interface, blocking the
 * caller until the binding arrives or times out.
 */
public class RemoteBackgroundServiceInterface {
	private final static String LOG_TAG = RemoteBackgroundServiceInterface.class.getName();
	private final static LogService logService = AndroidLogFactory.getLogService();
	
	/**
	 * Written only by the connection callbacks and unbind, under the lock; waiters re-read it
	 * after each await.
	 */
	private IRalmeToBackgroundServiceRemoteInterface remoteInterface;
	private RemoteServiceConnection connection;
	private ReentrantLock lock;
	/**
	 * Moves from NOT_BOUND to TRANSIENT_BINDING when a bind starts, to BOUND in
	 * onServiceConnected, and back to NOT_BOUND on bind failure, timeout, unbind or disconnect.
	 */
	private RemoteBackgroundServiceInterfaceStatusType status;
	/**
	 * we use condition to make a thread wait until the remote interface is bound
	 * since connection.onServiceConnected() is called by android in a different
	 * thread
	 */
	private Condition condition;
	private Activity activity;
	
	public RemoteBackgroundServiceInterface(Activity activity) {
		super();
		this.activity = activity;
		remoteInterface = null;
		this.connection = null;
		status = RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND;
		this.lock = new ReentrantLock();
		condition = lock.newCondition();
	}
	
	/**
	 * Blocks the caller for up to 60 s when it starts the binding, or up to 30 s when it joins a
	 * bind in progress. Android delivers ServiceConnection callbacks on the main thread, so call
	 * this from another thread or the wait can only end by timeout. Returns null when binding
	 * fails or times out.
	 */
	public IRalmeToBackgroundServiceRemoteInterface getInterface() {
		if (status == RemoteBackgroundServiceInterfaceStatusType.BOUND) {
			return remoteInterface;
		}
		else if (status == RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND) {
			return getInterfaceWhen_NOT_BOUND();
		}
		else if (status == RemoteBackgroundServiceInterfaceStatusType.TRANSIENT_BINDING) {
			return getInterfaceWhen_TRANSIENT_BINDING();
		}
		else {
			return null;
		}
	}
	
	private IRalmeToBackgroundServiceRemoteInterface getInterfaceWhen_NOT_BOUND() {
		IRalmeToBackgroundServiceRemoteInterface remote = null;
		Log.d(LOG_TAG, "processTransientBinding(), threadId: " + Thread.currentThread().getId() + ", activity: " + activity.getLocalClassName());
		lock.lock();
		try {
			// Set before binding so that a second caller, which can take the lock once await
			// releases it, goes to the waiting path instead of binding again.
			status = RemoteBackgroundServiceInterfaceStatusType.TRANSIENT_BINDING;
			// call startService(), so the service keeps living even after it is unbound
			// and the source activity onDestroy() method is called
			Intent serviceIntent = new Intent(activity.getApplicationContext(), RalmeToBackgroundService.class);
			activity.getApplicationContext().startService(serviceIntent);
			// bind to service
			Intent intent = new Intent();
			connection = new RemoteServiceConnection();
			intent = new Intent(IRalmeToBackgroundServiceRemoteInterface.class.getName());
			// Restricting the intent to this app's package makes it explicit, which bindService
			// requires for service intents on current Android versions.
			intent.setPackage(activity.getApplicationContext().getPackageName() );

			if (activity.bindService(intent, connection, Context.BIND_AUTO_CREATE) == false) {
				Log.d(LOG_TAG, "activity.bindService() returned FALSE, threadId: " + Thread.currentThread().getId() + ", activity: " + activity.getLocalClassName());
				status = RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND;
				connection = null;
			}
			else {
				// At most 600 waits of 100 ms, about 60 seconds; the null check at the top ends
				// the loop on the pass after the interface appears.
				for (int i=0; i<60 * 10; i++) {
					if (remote != null)
						break;
					// await releases the lock so that onServiceConnected can take it, and it
					// returns early when that callback signals.
					condition.await(100, TimeUnit.MILLISECONDS);
					remote = remoteInterface;
					// remoteInterface will be null until onServiceConnected() is called by android
					Log.d(LOG_TAG, "Slept for 100 milli seconds  in activity: " + activity.getLocalClassName());
				}
				// On timeout the pending connection is unbound, so a late onServiceConnected
				// cannot mark the object BOUND after null was returned.
				if (remote == null) {
					Log.d(LOG_TAG, "Could not obtain a remote interface, returning null");
					status = RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND;
					ServiceConnection pending = connection;
					connection = null;
					activity.unbindService(pending);
				}
			}
		}
		catch (Throwable e) {
			Log.e(LOG_TAG, "Exception occured in processTransientBinding()", e);
		}
		finally {
			lock.unlock();
		}
		return remote;
	}
	
	/**
	 * Used when another thread's bind is in progress: waits up to 300 × 100 ms, about 30 seconds,
	 * for the shared interface without changing status, and returns null on timeout.
	 */
	private IRalmeToBackgroundServiceRemoteInterface getInterfaceWhen_TRANSIENT_BINDING() {
		IRalmeToBackgroundServiceRemoteInterface remoteTemp = null;
		Log.d(LOG_TAG, "processTransientBinding(), threadId: " + Thread.currentThread().getId() + ", activity: " + activity.getLocalClassName());
		lock.lock();
		try {
			for (int i=0; i<30*10; i++) {
				if (remoteTemp != null)
					break;
				condition.await(100, TimeUnit.MILLISECONDS);
				remoteTemp = remoteInterface;
				Log.d(LOG_TAG, "Slept for 100 milli seconds in tansient");
			}
			if (remoteTemp == null) {
				Log.e(LOG_TAG, "Could not obtain a remote interface, returning null");
			}
		}
		catch (Throwable e) {
			Log.e(LOG_TAG, "Exception occured in processTransientBinding()", e);
		}
		finally {
			lock.unlock();
		}
		return remoteTemp;
	}

	
	/**
	 * Returns at once when NOT_BOUND. Otherwise, including while a bind is still pending, it
	 * unbinds the current connection and clears the interface so that the next getInterface starts
	 * a fresh bind.
	 */
	public void unbindFromBackgroundService() {
		Log.d(LOG_TAG, "unbindFromBackgroundService(), threadId: " + Thread.currentThread().getId() + ", activity: " + activity.getLocalClassName());
		if (status == RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND) {
			Log.d(LOG_TAG, "returning from unbindFromBackgroundService() connection activity: " + activity.getLocalClassName());
			return;
		}
		Log.d(LOG_TAG, "unbinding connection fron activity: " + activity.getLocalClassName());
		lock.lock();
		try {	
			activity.unbindService(connection);
			remoteInterface = null;
			this.connection = null;
			status = RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND;
		}
		catch (Throwable e) {
			Log.e(LOG_TAG, "Exception occured in unbindFromBackgroundService(), threadId: " + Thread.currentThread().getId() + ", activity: " + activity.getLocalClassName(), e);
		}
		finally {
			lock.unlock();
		}
		Log.d(LOG_TAG, "returning from unbindFromBackgroundService() activity: " + activity.getLocalClassName());
	}
	
	private class RemoteServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName className, IBinder boundService) {
			Log.d(LOG_TAG, "onServiceConnected(), threadId: " + Thread.currentThread().getId() + ", activity: " + activity.getLocalClassName());
			
			lock.lock();
			try {	
				// Stub.asInterface wraps the binder in the AIDL proxy for the service's remote
				// interface.
				remoteInterface = IRalmeToBackgroundServiceRemoteInterface.Stub.asInterface(boundService);
				status = RemoteBackgroundServiceInterfaceStatusType.BOUND;				
				Log.d(LOG_TAG, "remoteInterface is BOUND, threadId: " + Thread.currentThread().getId() + ", activity: " + activity.getLocalClassName());
				// wake up all threads waiting for the remote interface
				condition.signalAll();
			}
			catch (Throwable e) {
				Log.e(LOG_TAG, "Exception occured in onServiceConnected()", e);
			}
			finally {
				lock.unlock();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected, threadId: " + Thread.currentThread().getId() + ", activity: " + activity.getLocalClassName());
			lock.lock();
			try {	
				remoteInterface = null;
				connection = null;
				Log.d(LOG_TAG, "RemoteBackgroundServiceInterface status is NOT BOUND");
			}
			catch (Throwable e) {
				Log.e(LOG_TAG, "Exception occured in onServiceDisconnected()", e);
			}
			finally {
				status = RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND;
				lock.unlock();
			}
		}

	}
}
