/*
 * Runs one query request off the UI thread against the activity's remote background-service
 * interface and hands the result back to the activity. onPreExecute shows the activity's progress
 * dialog. doInBackground waits for the service binding, picks a handler from QueryHandlerFactory
 * by query type, and turns every failure into an error-coded BaseQueryResultsDTO. onPostExecute
 * then routes the result to the activity by query type and status. The activity is held only
 * through a WeakReference, so every stage rereads it and skips its work when the activity is gone.
 */
package com.ralmeto.devices.android.ui.asyncTasks;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.activities.BaseFragmentActivity;
import com.ralmeto.devices.android.ui.dto.query.handler.QueryHandlerFactory;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.ref.WeakReference;

public class BaseFragmentAsyncTask extends AsyncTask<BaseQueryRequestDTO,Void, BaseQueryResultsDTO> {

	/**
	 * Weak so that a running task does not keep a finished activity alive; get() may return null
	 * at any stage of the task.
	 */
	private WeakReference<BaseFragmentActivity> activity = null;
	private boolean showProgressDialog = true;
	/**
	 * When false, failed or status-less results go to updateFields instead of showError, so the
	 * activity renders the failure itself.
	 */
	private boolean processError 	   = true;

	private static final String LOG_TAG = BaseFragmentAsyncTask.class.getName();
	protected static final LogService logService = AndroidLogFactory.getLogService();

	public BaseFragmentAsyncTask(BaseFragmentActivity activity) {
		this.activity = new WeakReference<BaseFragmentActivity>(activity);
	}

	/**
	 * Get activity
	 * 
	 * @return
	 */	
	public BaseFragmentActivity getActivity() {
		// May return null once the activity has been collected.
		return this.activity.get();
	}

	/**
	 * Set activity
	 * 
	 * @param activity
	 */	
	public void setActivity(BaseFragmentActivity activity) {
		this.activity = new WeakReference<BaseFragmentActivity>(activity);
	}

	/**
	 * Displays progress dialog 
	 */	
	protected void onPreExecute() {
		// showProgressDialog is read here, so it has to be set before execute() to suppress the
		// dialog.
		if(this.activity.get() != null && showProgressDialog) {
			this.activity.get().showProgressDialog();
		}
	}

	/**
	 * Executes the query in background
	 * 
	 * @param requests BaseQueryRequestDTO varargs argument
	 * @return
	 */
	@Override
	protected BaseQueryResultsDTO doInBackground(BaseQueryRequestDTO... requests) {
		BaseQueryResultsDTO results;
		// Error codes set below are 1 for no remote interface, 2 for no request, 3 for a
		// RemoteException, and 4 for any other Throwable or a missing activity.
		if(activity != null && activity.get() != null) {
			String activityClassName = activity.get().getLocalClassName();
			try {
				// Get remote interface
				RalmeToBackgroundService remoteInterface = activity.get().getRemoteInterface();
				// Get query requestDTO
				BaseQueryRequestDTO requestDTO = null;

				int i = 0;
				// Polls every 100 ms for at most 600 rounds, about 60 seconds, until the service
				// binding appears, rereading it from the activity each round.
				while(i < 600 && remoteInterface == null) {
					Thread.currentThread();
					Thread.sleep(100);
					Log.d(LOG_TAG, "Slept for 100 milli seconds  in BaseAsyncTask: ");
					i++;
					// If the activity is collected during the wait, the resulting
					// NullPointerException lands in the Throwable catch as code 4.
					remoteInterface = activity.get().getRemoteInterface();
				}

				// Check remote service
				if(remoteInterface == null) {
					String msg = "No remote interface found in doInBackground() for activity " + activityClassName;
					logService.error(LOG_TAG, msg);
					results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
					results.setErrorCode(1);
					results.setErrorDetails(msg);
				} else {
					// Only the first request is used; any further varargs are ignored.
					if(requests != null && requests.length >= 1) {
						requestDTO = requests[0];
					}
					// A present request is dispatched to the handler registered for its query
					// type, which performs the remote call with the bound interface.
					if(requestDTO == null) {
						String msg = "No request found in doInBackground() for activity " + activityClassName;
						logService.error(LOG_TAG, msg);
						results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
						results.setErrorCode(2);
						results.setErrorDetails(msg);
					} else {
						// Query
						results = QueryHandlerFactory.getQueryHandler(requestDTO.getQueryType()).performQuery(requestDTO, remoteInterface);
					}
				}
			} catch (RemoteException re) {
				String msg = "RemoteException in doInBackground() for activity " + activityClassName;
				logService.error(LOG_TAG, msg, re);
				results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
				results.setErrorCode(3);
				results.setErrorDetails(msg + re.getMessage());
			} catch (Throwable t) {
				// Catching Throwable means this method never throws, so onPostExecute gets an
				// error result rather than a cancelled task.
				String msg = "Throwable in doInBackground() for activity " + activityClassName;
				logService.error(LOG_TAG, msg, t);
				results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
				results.setErrorCode(4);
				results.setErrorDetails(msg + t.getMessage());
			}

		} else {
			logService.error(LOG_TAG, "Activity does not exist ");
			results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
			results.setErrorCode(4);
			results.setErrorDetails("Activity does not exist ");
		}

		return results;
	}

	/**
	 * This function is called in the UI thread after query execution has been completed 
	 * Updates the UI based on the success or failure of the query
	 * 
	 * @param results
	 */
	@Override
	protected void onPostExecute(BaseQueryResultsDTO results) {
		// Null only if a query handler itself returned null; then nothing is updated and the
		// progress dialog stays open.
		if(results != null) {

			// The activity is reread here; the UI is touched only while it is alive and not
			// finishing.
			BaseFragmentActivity activity = this.activity.get();

			// Control any dialogs before killing activity
			if(activity != null && !activity.isFinishing()) {
				// Close progress dialog
				if(showProgressDialog) {
					activity.closeProgressDialog();
				}
				// Connection-status results only refresh the title bar. Success with a payload
				// updates the status and rebuilds the title, and a login request starts the login
				// flow unless the login screen is already showing. Any other status is dropped
				// without an error.
				if(results.getQueryType() == QueryTypeEnum.QUERY_CONNECTION_STATUS) { // Update title if query is system status
					if (results.getStatus()!= null && results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
						// Relies on the handler for this query type returning an
						// ObjectQueryResultsDTO whose payload is a ParcelableStatus on success;
						// any other type throws here.
						ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) results;
						if(objectQueryResultsDTO != null && objectQueryResultsDTO.getObj() != null) {
							activity.updateStatus((ParcelableStatus) objectQueryResultsDTO.getObj());
							activity.createTitle();
						}
					} else if (results.getStatus()!= null && QueryResultStatusType.STATUS_NEED_TO_LOGIN  == results.getStatus() && !activity.isLoginScreen()) {
						this.activity.get().processLogin();						
					}
				} else if(results.getQueryType() == QueryTypeEnum.QUERY_UPDATE_NETWORK_MODE) { // Update title if network mode was changed
					activity.createTitle();
				} else if(results.getStatus() == null) { // No status is handled as a failure
					if(processError) {
						activity.showError(results);
					} else {
						activity.updateFields(results);
					}
				} else {
					switch(results.getStatus()) {
					case STATUS_NEED_TO_LOGIN:
						activity.processLogin();
						break;
					case STATUS_FAILED:
						if(processError) {
							activity.showError(results);
						} else {
							activity.updateFields(results);
						}
						break;
					case STATUS_SUCCESS:
						// Cached results are flagged in the title before the fields are filled.
						if(results.isFromCache()) {
							activity.setFromCacheInTitle();
						}
						activity.updateFields(results);
						break;
					// This branch calls the no-argument showError, so the results themselves are
					// not passed on.
					default:
						// Any other status is shown as an error
						activity.showError();
						break;
					}
				}
			}
		}
	}

	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}

	public void setProcessError(boolean processError) {
		this.processError = processError;
	}

}
