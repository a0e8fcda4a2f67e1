/*
 * Runs UpdateApk.updateApk() in the background while a BaseActivity shows a progress dialog. The
 * activity is held through a WeakReference so it can be collected while the task runs. Every step
 * checks that the activity still exists and skips its UI work when it does not. doInBackground
 * returns a BaseQueryResultsDTO, which onPostExecute uses only to decide whether to close the
 * dialog.
 */
package com.ralmeto.devices.android.ui.asyncTasks;

import android.os.AsyncTask;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.UpdateApk;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.activities.BaseActivity;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.ref.WeakReference;

public class UpdateApkAsyncTask extends AsyncTask<UpdateApk, Void, BaseQueryResultsDTO> {

	private final static String LOG_TAG = UpdateApkAsyncTask.class.getName();

	protected final static LogService logService = AndroidLogFactory.getLogService();

	/**
	 * setActivity replaces the reference as a whole; get() returns null once the activity has been
	 * collected.
	 */
	private WeakReference<BaseActivity> activity = null;

	private boolean showProgressDialog = true;
	private boolean processError = true;

	public UpdateApkAsyncTask(BaseActivity activity) {
		super();
		this.activity = new WeakReference<BaseActivity>(activity);
	}

	public BaseActivity getActivity() {
		return activity.get();
	}

	public void setActivity(BaseActivity activity) {
		this.activity = new WeakReference<BaseActivity>(activity);
	}

	@Override
	protected void onPreExecute() {
		if (activity.get() != null) {
			if (showProgressDialog) {
				activity.get().showProgressDialog();
			}
		}
	}

	@Override
	protected BaseQueryResultsDTO doInBackground(UpdateApk... params) {
		BaseQueryResultsDTO dto = null;
		// The local class name is read once at the start, so later log messages don't depend on
		// the activity surviving the update.
		if (activity != null && activity.get() != null) {
			String localClassName = activity.get().getLocalClassName();
			try {
				UpdateApk updateApk = null;
				// Only the first parameter is used; no parameters, or a null first one, yields an
				// error DTO with code 2.
				if (params != null && params.length >= 1) {
					updateApk = params[0];
				}
				if (updateApk != null) {
					updateApk.updateApk();
				} else {
					String logMessage = "No request found in doInBackground() for activity " + localClassName;
					logService.error(LOG_TAG, logMessage);
					BaseQueryResultsDTO errorDto = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
					errorDto.setErrorCode(2);
					errorDto.setErrorDetails(logMessage);
					return errorDto;
				}
				// A successful run also carries error code 2 with empty details, so callers must
				// tell success from failure by status, not by code.
				dto = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
				dto.setStatus(QueryResultStatusType.STATUS_SUCCESS);
				dto.setErrorCode(2);
				dto.setErrorDetails("");
			} catch (Throwable e) {
				// Any Throwable from updateApk becomes a DTO with error code 4, with the exception
				// message appended to the log text.
				String logMessage = "Throwable in doInBackground() for activity " + localClassName;
				logService.error(LOG_TAG, logMessage, e);

				BaseQueryResultsDTO errorDto = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
				errorDto.setErrorCode(4);
				errorDto.setErrorDetails(logMessage + e.getMessage());
				return errorDto;
			}
		} else {
			// Reached when the activity was collected before the task ran; the DTO gets code 4 and
			// no status from this method.
			String logMessage = "Activity does not exist ";
			logService.error(LOG_TAG, logMessage);
			dto = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
			dto.setErrorCode(4);
			dto.setErrorDetails(logMessage);
		}
		return dto;
	}

	@Override
	protected void onPostExecute(BaseQueryResultsDTO dto) {
		// Neither status nor error code is inspected; any non-null result closes the dialog if it
		// was shown and the activity still exists.
		if (dto != null) {
			if (activity.get() != null) {
				if (showProgressDialog == true) {
					activity.get().closeProgressDialog();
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
