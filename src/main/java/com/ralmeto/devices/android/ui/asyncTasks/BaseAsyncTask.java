/*
 * Runs one UI query against the bound background service off the main thread and routes the result
 * back to the activity that started it. onPreExecute shows a progress dialog. doInBackground
 * checks the request and login token, waits for the service binding and calls the handler chosen
 * for the query type, turning each failure into a BaseQueryResultsDTO with an error code.
 * onPostExecute then dispatches that result by query type and status. The activity is held through
 * a WeakReference, and each phase checks it before use.
 */
package com.ralmeto.devices.android.ui.asyncTasks;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.activities.BaseActivity;
import com.ralmeto.devices.android.ui.dto.query.handler.BaseQueryHandler;
import com.ralmeto.devices.android.ui.dto.query.handler.QueryHandlerFactory;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.ref.WeakReference;

public class BaseAsyncTask extends AsyncTask<BaseQueryRequestDTO, Void, BaseQueryResultsDTO> {

    private static final String LOG_TAG = BaseAsyncTask.class.getName();
    protected static final LogService logService = AndroidLogFactory.getLogService();
    /**
     * Weak so a pending task does not keep a finished activity in memory; get() may return null in
     * any phase.
     */
    private WeakReference<BaseActivity> activity = null;
    /**
     * Read in both onPreExecute and onPostExecute, so changing it after execute can show the
     * dialog without closing it, or close one that was never shown.
     */
    private boolean showProgressDialog = true;
    /**
     * When false, STATUS_FAILED results are passed to updateFields instead of showError.
     */
    private boolean processError = true;

    public BaseAsyncTask(BaseActivity activity) {
        this.activity = new WeakReference<BaseActivity>(activity);
    }

    public BaseActivity getActivity() {
        return this.activity.get();
    }

    /**
     * Replaces the target, so later phases report to the new activity.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = new WeakReference<BaseActivity>(activity);
    }

    @Override
    protected void onPreExecute() {
        if ((activity.get() != null) && showProgressDialog) {
            activity.get().showProgressDialog();
        }
    }

    @Override
    protected BaseQueryResultsDTO doInBackground(BaseQueryRequestDTO... params) {
        final BaseQueryRequestDTO request;
        BaseQueryResultsDTO rtnValue;
        if ((activity != null) && (activity.get() != null)) {
            String activityName = activity.get().getLocalClassName();
            try {
                // Only the first parameter is used; a missing or null one yields error code 2.
                if (params != null && params.length >= 1) {
                    request = params[0];
                } else {
                    request = null;
                }

                if (request == null) {
                    String errMsg = "No request found in doInBackground() for activity " + activityName;
                    Log.e("MobiDebug", errMsg);
                    rtnValue = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
                    rtnValue.setErrorCode(2);
                    rtnValue.setErrorDetails(errMsg);
                } else {
                	Log.e("MobiDebug", "Querying from UI " + request.getQueryType());
                    // Login queries are sent without the token check below.
                    if (request.getQueryType() == QueryTypeEnum.QUERY_LOGIN
                            || request.getQueryType() == QueryTypeEnum.QUERY_NEED_TO_LOGIN
                            || request.getQueryType() == QueryTypeEnum.QUERY_SSO_LOGIN) {
                        Log.e("MobiDebug", "Need to login " + request.getQueryType());
                    } else {
                      RalmeToAndroidApplication app = (RalmeToAndroidApplication) activity.get().getApplication();
                      if (app != null){
                    	  Log.e("MobiDebug", "application tokenId  " + request.getQueryType());
                    	  // A null or empty token returns early with STATUS_NEED_TO_LOGIN and code
                    	  // 17; onPostExecute sees type QUERY_NONE, reaches the status switch and
                    	  // calls processLogin. If the application object is null, the check is
                    	  // skipped.
                    	  if ((app.getTokenId() == null) || (app.getTokenId().isEmpty())) {
                                rtnValue = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
                                rtnValue.setStatus(QueryResultStatusType.STATUS_NEED_TO_LOGIN);
                                rtnValue.setErrorCode(17);
                                rtnValue.setErrorDetails("");
                                return rtnValue;
                            }
                      }
                    }

                    // The handler is chosen from the request's query type before the wait below.
                    final BaseQueryHandler queryHandler = QueryHandlerFactory.getQueryHandler(request.getQueryType());

                    RalmeToBackgroundService mobiService = activity.get().getRemoteInterface();
                    int timeout = 0;
                    // Polls the activity for the service binding every 100 ms, up to 600 times, so
                    // a request can wait about 60 seconds before failing with code 1.
                    while ((timeout < 600) && (mobiService == null)) {
                        //The RalmeToService MAY not have been bound to the activity yet, so loop it call it till it is bound.
                        Thread.currentThread().sleep(100);
                        Log.d(LOG_TAG, "Slept for 100 milli seconds  in BaseAsyncTask: ");
                        mobiService = activity.get().getRemoteInterface();
                        timeout++;
                    }
                    if (mobiService == null) {
                        String errMsg = "No remote interface found in doInBackground() for activity " + activityName;
                        logService.error(LOG_TAG, errMsg);
                        rtnValue = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
                        rtnValue.setErrorCode(1);
                        rtnValue.setErrorDetails(errMsg);
                    } else {
                        rtnValue = queryHandler.performQuery(request, mobiService);
                    }
                }
            } catch (RemoteException e) {
                // Error codes here: 1 no service, 2 no request, 3 RemoteException, 4 any other
                // Throwable or a missing activity, 17 missing token.
                String errMsg = "RemoteException in doInBackground() for activity " + activityName;
                logService.error(LOG_TAG, errMsg, e);
                rtnValue = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
                rtnValue.setErrorCode(3);
                rtnValue.setErrorDetails(errMsg + e.getMessage());
            } catch (Throwable e) {
                // Also catches InterruptedException from the sleep above and runtime errors thrown
                // by the handler.
                String errMsg = "Throwable in doInBackground() for activity " + activityName;
                logService.error(LOG_TAG, errMsg, e);
                rtnValue = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
                rtnValue.setErrorCode(4);
                rtnValue.setErrorDetails(errMsg + e.getMessage());
            }
        }
        else {
            // Shares code 4 with the Throwable case, so the two differ only in the details text.
            logService.error(LOG_TAG, "Activity does not exist " );
            rtnValue = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
            rtnValue.setErrorCode(4);
            rtnValue.setErrorDetails("Activity does not exist " );
        }
        return rtnValue;
    }

    @Override
    protected void onPostExecute(final BaseQueryResultsDTO result) {

        // A null result, a cleared activity or a finishing one skips everything, including closing
        // the progress dialog.
        if (result != null) {
            BaseActivity activityReference = activity.get();
            if (activityReference != null) {
                if (!(activityReference.isFinishing())) {
                    if (showProgressDialog) {
                        activityReference.closeProgressDialog();
                    }
                    // Connection-status results only update the status and title; a failure other
                    // than NEED_TO_LOGIN is dropped without showError, and no login is started
                    // while on the login screen.
                    if (result.getQueryType() == QueryTypeEnum.QUERY_CONNECTION_STATUS) {
                        if ((result.getStatus() != null)
                                && (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS)) {
                            final ObjectQueryResultsDTO objectQueryResults = (ObjectQueryResultsDTO) result;
                            if ((objectQueryResults != null) && (objectQueryResults.getObj() != null)) {
                                activityReference.updateStatus((ParcelableStatus) objectQueryResults.getObj());

                                activityReference.createTitle();
                            }

                        } else {

                            if ((result.getStatus() != null) && (QueryResultStatusType.STATUS_NEED_TO_LOGIN == result.getStatus()) && !(activityReference.isLoginScreen())) {
                                activity.get().processLogin();
                            }
                        }
                    } else if (result.getQueryType() == QueryTypeEnum.QUERY_UPDATE_NETWORK_MODE) {
                        activityReference.createTitle();
                    } else {
                        // Handled before the switch because switching on a null enum throws
                        // NullPointerException.
                        if (result.getStatus() == null) {
                            Log.e("MobiDebug", "Querying from UI failed " + result.getQueryType());
                            activityReference.showError(result);
                        } else {
                            switch (result.getStatus()) {
                                case STATUS_FAILED:
                                    if (processError) {
                                        activityReference.showError(result);
                                    } else {
                                        activityReference.updateFields(result);
                                    }
                                    break;
                                case STATUS_SUCCESS:
                                    // Cached results still count as success and reach updateFields
                                    // after the title is marked.
                                    if (result.isFromCache()) {
                                        activityReference.setFromCacheInTitle();
                                    }
                                    activityReference.updateFields(result);
                                    break;
                                case STATUS_NEED_TO_LOGIN:
                                    activityReference.processLogin();
                                    break;
                                // Any other status uses the no-argument showError, so the result's
                                // error details are not passed on.
                                default:
                                    Log.e("MobiDebug", "Querying from UI failed " + result.getQueryType() + " with status " + result.getStatus());
                                    activityReference.showError();
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    /**
     * Read only in onPostExecute, so it takes effect if set any time before the task finishes.
     */
    public void setProcessError(boolean processError) {
        this.processError = processError;
    }

}
