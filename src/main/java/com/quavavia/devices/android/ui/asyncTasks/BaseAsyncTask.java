package com.quavavia.devices.android.ui.asyncTasks;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.activities.BaseActivity;
import com.quavavia.devices.android.ui.dto.query.handler.BaseQueryHandler;
import com.quavavia.devices.android.ui.dto.query.handler.QueryHandlerFactory;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.ref.WeakReference;

/**
 * Executes a query in a background thread. BaseAsyncTask has all the 'core'
 * logic for handling the results of a query during the onPostExecute method.
 * Each subclass takes in a specific BaseQueryRequestDTO and performs the query
 * that is implied by the request DTO. Each subclass is responsible for the
 * building of the query request data transfer object and the unraveling of the
 * results in the query results data transfer object.
 */
public class BaseAsyncTask extends AsyncTask<BaseQueryRequestDTO, Void, BaseQueryResultsDTO> {
    /**
     * Shared by every task instance and every subclass.
     */
    protected static final LogService logService = AndroidLogFactory.getLogService();

    /**
     * Held weakly so a running task does not keep a destroyed activity in memory, which means
     * every get() may return null and must be checked.
     */
    private WeakReference<BaseActivity> activity = null;
    private static final String LOG_TAG = BaseAsyncTask.class.getName();
    /**
     * Both flags default to true: the spinner is shown, and failures go to the error dialog.
     */
    private boolean showProgressDialog = true;
    private boolean processError = true;

    /**
     * Constructor of this base async task, each subclass must have their own constructor which calls this one.
     * Also note that the parent activity is kept in a weak reference, meaning that
     * whenever we call it, we should do a check in case it has already been destroyed.
     *
     * @param theActivity is the instance of the activity the async task is executing from, used so we can do UI updates when the query
     *                    result is returned.
     */
    public BaseAsyncTask(BaseActivity theActivity) {
        super();
        activity = new WeakReference<BaseActivity>(theActivity);

    }

    public BaseActivity getActivity() {
        return activity.get();
    }

    /**
     * Results go to whichever activity is set when onPostExecute runs, so a recreated activity can
     * be attached here.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = new WeakReference<BaseActivity>(activity);
    }

    /**
     * Called before the task is started to add the spinning progress dialog.
     */
    @Override
    protected void onPreExecute() {
        if (activity.get() != null) {
            if (this.showProgressDialog) {
                activity.get().showProgressDialog();
            }
        }
    }

    /**
     * Called during the execution of the task to perform the actual query.
     *
     * @return query results. If the query fails for some reason, return a
     * query results object with a non zero error code so the caller knows
     * something went wrong and why when processing the result.
     */
    @Override
    protected BaseQueryResultsDTO doInBackground(BaseQueryRequestDTO... params) {
        // Error codes set here: 1 for no service interface, 2 for no request, 3 for
        // RemoteException, 4 for any other Throwable or a missing activity, and 17 for no login
        // token. Every one of them uses QUERY_NONE, so onPostExecute handles them in the generic
        // status switch.
        BaseQueryResultsDTO results = null;
        if (activity != null && activity.get() != null) {
            String activityName = activity.get().getLocalClassName();

            try {
                BaseQueryRequestDTO request = null;
                // Only the first request is used and any further arguments are ignored.
                if (params != null && params.length >= 1) {
                    request = params[0];
                }

                if (request == null) {
                    String error = "No request found in doInBackground() for activity " + activityName;
                    Log.e("MobiDebug", error);

                    results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
                    results.setErrorCode(2);
                    results.setErrorDetails(error);
                    return results;
                }

                Log.e("MobiDebug", "Querying from UI " + request.getQueryType());

                // Login, shutdown and the public signup queries are exempt from the token check,
                // since the login screen offers them to a user without a token.
                if (request.getQueryType() != QueryTypeEnum.QUERY_LOGIN && request.getQueryType() != QueryTypeEnum.QUERY_NEED_TO_LOGIN
                        && request.getQueryType() != QueryTypeEnum.QUERY_SHUTDOWN && request.getQueryType() != QueryTypeEnum.QUERY_GET_CUSTOMER_SETTINGS
                        && request.getQueryType() != QueryTypeEnum.QUERY_ADD_CUSTOMER) {
                    MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) activity.get().getApplication();
                    // A null or empty token returns at once with STATUS_NEED_TO_LOGIN and code 17,
                    // which onPostExecute turns into processLogin(). The check is skipped when the
                    // application is null.
                    if (application != null && (application.getTokenId() == null || application.getTokenId().isEmpty())) {
                        results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
                        results.setStatus(QueryResultStatusType.STATUS_NEED_TO_LOGIN);
                        results.setErrorCode(17);
                        results.setErrorDetails("");
                        return results;
                    }
                }

                // The handler is looked up before waiting for the service, and an exception from
                // the lookup ends up in the Throwable catch as code 4.
                BaseQueryHandler queryHandler = QueryHandlerFactory.getQueryHandler(request.getQueryType());

                int count = 0;
                MobiWorkBackgroundService remoteInterface = activity.get().getRemoteInterface();
                // Waits for the activity's service binding with up to 600 polls of 100 ms, about
                // 60 seconds, before giving up with code 1. The activity is re-read on every poll,
                // and if it is collected meanwhile the resulting exception becomes code 4.
                while (count < 600 && remoteInterface == null) {
                    // An interrupt throws InterruptedException, which the Throwable catch reports
                    // as code 4.
                    Thread.currentThread().sleep(100);
                    Log.d(LOG_TAG, "Slept for 100 milli seconds  in BaseAsyncTask: ");
                    remoteInterface = activity.get().getRemoteInterface();
                    count++;
                }

                if (remoteInterface == null) {
                    String error = "No remote interface found in doInBackground() for activity " + activityName;
                    logService.error(LOG_TAG, error);

                    results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
                    results.setErrorCode(1);
                    results.setErrorDetails(error);
                    return results;
                }

                // The following line is expected to be time consuming.
                results = queryHandler.performQuery(request, remoteInterface);
            } catch (RemoteException e) {
                String error = "RemoteException in doInBackground() for activity " + activityName;
                logService.error(LOG_TAG, error, e);

                results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
                results.setErrorCode(3);
                results.setErrorDetails(error + e.getMessage());
            } catch (Throwable e) {
                String error = "Throwable in doInBackground() for activity " + activityName;
                logService.error(LOG_TAG, error, e);

                results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
                results.setErrorCode(4);
                results.setErrorDetails(error + e.getMessage());
            }
        } else {
            // The activity was already gone before any work started, and this case reuses code 4.
            logService.error(LOG_TAG, "Activity does not exist ");
            results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
            results.setErrorCode(4);
            results.setErrorDetails("Activity does not exist ");
        }
        return results;
    }

    /**
     * The whole onPostExecute method is all the 'core" and most of the UI
     * logic when the backend service returns the query results. Each query is sent
     * down to it's corresponding query handler, which in turn infers the logical subclass of
     * the query results data transfer object. In this method, some shared logic is processed,
     * it is mostly based on the query type.
     */
    @Override
    protected void onPostExecute(BaseQueryResultsDTO results) {
        // A null result, or an activity that is gone or finishing, is dropped without any UI
        // update.
        if (results != null && activity.get() != null) {
            BaseActivity baseActivity = activity.get();
            if (baseActivity != null && !baseActivity.isFinishing()) {
                if (this.showProgressDialog) {
                    // The spinner is closed under the same flag that opened it. If the flag
                    // changes between execute and completion, the spinner is left open or a
                    // never-shown one is closed.
                    baseActivity.closeProgressDialog(); // close spinner in UI
                    // thread.
                }

                // This is a special case. We will handle the status update,
                // title update etc outside of the generic handling.
                if (results.getQueryType() == QueryTypeEnum.QUERY_CONNECTION_STATUS) {
                    // Connection-status results take their own path, where only success and
                    // need-to-login act and any other status is ignored with no error shown.
                    if (results.getStatus() != null && results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                        // This assumes a successful connection-status result is an
                        // ObjectQueryResultsDTO holding a ParcelableStatus, and anything else
                        // throws ClassCastException on the UI thread.
                        ObjectQueryResultsDTO<?> objResults = (ObjectQueryResultsDTO<?>) results;
                        if (objResults != null && objResults.getObj() != null) {
                            ParcelableStatus status = (ParcelableStatus) objResults.getObj();
                            baseActivity.updateStatus(status);
                            baseActivity.createTitle();
                        }
                    } else if (results.getStatus() != null && QueryResultStatusType.STATUS_NEED_TO_LOGIN == results.getStatus()) {
                        // Login is not started again from the login screen itself.
                        if (!baseActivity.isLoginScreen()) {
                            activity.get().processLogin();
                        }
                    }
                } else if (results.getQueryType() == QueryTypeEnum.QUERY_UPDATE_NETWORK_MODE) {
                    // Network-mode results only refresh the title, whatever their status.
                    baseActivity.createTitle();
                } else {
                    if (results.getStatus() != null) {
                        switch (results.getStatus()) {
                            case STATUS_SUCCESS:
                                // The cache marker goes into the title before the fields are
                                // filled.
                                if (results.isFromCache()) {
                                    baseActivity.setFromCacheInTitle();
                                }

                                baseActivity.updateFields(results);
                                break;
                            case STATUS_NEED_TO_LOGIN:
                                baseActivity.processLogin();
                                break;
                            case STATUS_FAILED:
                                // With processError false, the activity gets the failed result
                                // through updateFields and must handle it there.
                                if (this.processError) {
                                    baseActivity.showError(results);
                                } else {
                                    baseActivity.updateFields(results);
                                }
                                break;
                            default:
                                // Unexpected statuses call the no-argument error, which drops the
                                // result's details.
                                Log.e("MobiDebug", "Querying from UI failed " + results.getQueryType() + " with status " + results.getStatus());
                                baseActivity.showError();
                                break;
                        }
                    } else {
                        // A result with no status is treated as an error.
                        Log.e("MobiDebug", "Querying from UI failed " + results.getQueryType());
                        baseActivity.showError(results);
                    }
                }
            }
        }
    }

    /**
     * Set the flag which controls whether a progress dialog ("Loading data...")
     * will be shown when the async task is being executed. If the value is true
     * then the progress dialog will be shown.
     *
     * @param theValue if true, then the progress dialog will be shown.
     */
    public void setShowProgressDialog(boolean theValue) {
        this.showProgressDialog = theValue;
    }

    /**
     * Set the flag which controls whether when an error occurs, error dialog will
     * be shown or not <code>true</code> or be processed in-line (by calling
     * <code>updateFields<code> method). If the value is <code>true</code> then
     * the error dialog will be shown.
     *
     * @param theValue if <code>true</code>, then the error dialog will be shown.
     */
    public void setProcessError(boolean theValue) {
        this.processError = theValue;
    }
}
