/*
 * Drives a MobiWork session for a caller that implements MwApiWrapperInerface. It builds an
 * ApiClientService on construction, logs in and fetches a device token on a three-thread pool, and
 * with that token starts a MobiWorkLightBackgroundService whose UI events it polls every five
 * seconds. Results reach the caller only through listener callbacks, which run on pool, timer or
 * caller threads. The expected order is login, then mwApiGetDeviceToken, then start; start asks
 * the listener to log in again when no token is stored. A watchdog timer calls start every 30
 * minutes until stop or logout disables it.
 */
package com.quavavia.devices.android.extension;

import android.content.Context;
import android.util.Log;

import com.quavavia.device.common.api.client.ApiClientService;
import com.quavavia.device.common.api.client.ApiResponseContext;
import com.quavavia.device.common.api.model.DeviceToken;
import com.quavavia.device.common.api.model.MobiSession;
import com.quavavia.device.common.dto.NotificationDTO;
import com.quavavia.device.common.dto.PoiStatusDTO;
import com.quavavia.device.common.event.ui.NotificationListUpdateUIEvent;
import com.quavavia.device.common.event.ui.PoiStatusRequestEvent;
import com.quavavia.device.common.event.ui.UIEvent;
import com.quavavia.devices.android.api.client.AndroidApiHttpService;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.ReentrantLock;

public class MwApiWrapper {

    private final static String LOG_TAG = MwApiWrapper.class.getName();

    private ApiClientService mobiWorkApiClientService;

    /**
     * Each mwApiLogin or mwApiGetDeviceToken call submits one task to these three worker threads.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);

    private MwApiWrapperInerface listener;
    /**
     * Set by both login paths, read by mwApiGetDeviceToken for its session id, and cleared by
     * logout.
     */
    private MobiSession session;

    private String mobiWorkClientToken;
    /**
     * Filled in by mwApiGetDeviceToken and read by start; it stays null until a token call
     * succeeds.
     */
    private String mobiWorkApiServer;
    /**
     * Also written on a pool thread and read by start from the caller's or the watchdog's thread.
     */
    private String mobiWorkDeviceToken;
    private TimerTask eventProcessorTask;
    private Timer eventProcessorTimer;
    private MobiWorkLightBackgroundService mobiWorkService;
    private Context context;
    /**
     * Held around each write of isMobiWorkServiceRunning in startMobiservice and stopMobiservice.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private boolean isMobiWorkServiceRunning = false;
    private boolean isInitialized = false;
    /**
     * Prepended to every username sent to login; while it is empty, names go out unchanged.
     */
    private String mobiWorkUsernamePrefix = "";
    private Timer watchDogTimer;
    private TimerTask watchDogTask;
    /**
     * Volatile because the watchdog timer thread reads it while start, stop and logout write it
     * from other threads.
     */
    private volatile boolean watchDogEnabled = true;

    /**
     * init runs before the watchdog task is scheduled, so a blank serverIp or accessToken makes
     * the constructor throw before any watchdog run is queued.
     */
    public MwApiWrapper(MwApiWrapperInerface listener, Context context, String serverIp, String accessToken) {
        this.listener = listener;
        this.context = context;
        watchDogTimer = new Timer();

        init(serverIp, accessToken);

        // The first delay and the period are both 30 * 60 * 1000 = 1,800,000 ms, so the first
        // check comes half an hour after construction.
        watchDogTask = new TimerTask() {
            @Override
            public void run() {
               if (watchDogEnabled) {
                   start();
               }
            }
        };

        //watchdog each 30 MINS
        watchDogTimer.schedule(watchDogTask, 30 * 60 * 1000, 30 * 60 * 1000);
    }


    public synchronized boolean isMobiWorkServiceRunning() {
        return isMobiWorkServiceRunning;
    }

    public ApiClientService getApiClientService() {
        return mobiWorkApiClientService;
    }

    /**
     * Re-enables the watchdog even when nothing else happens. A token that is null or only
     * whitespace, such as "  ", counts as missing and leads to onRequestLogin.
     */
    public void start() {
        watchDogEnabled = true;
        if (!isMobiWorkServiceRunning) {
            if (null != mobiWorkDeviceToken && mobiWorkDeviceToken.trim().length() > 0) {
                // Uses the server address that came with the device token, not the one given to
                // the constructor.
                startMobiservice(mobiWorkDeviceToken, mobiWorkApiServer);
            } else {
                listener.onRequestLogin();
            }
        }
    }

    /**
     * Both arguments must hold non-whitespace text, otherwise IllegalArgumentException is thrown
     * and no client is created.
     */
    private void init(final String serverIp, final String accessToken) {
        //validation
        if (null == serverIp || serverIp.trim().length() <= 0 || null == accessToken || accessToken.trim().length() <= 0) {
            throw new IllegalArgumentException("serverIp or accessToken is null or empty");
        }

        //create the API client
        AndroidApiHttpService apiHttpService = new AndroidApiHttpService();
        mobiWorkApiClientService = new ApiClientService(apiHttpService, serverIp, accessToken);
        isInitialized = true;
    }

    /**
     * Synchronous login on the caller's thread. On success with session data it stores the session
     * and calls onLoginSuccess. Any other reply is returned as-is without a failure callback. An
     * exception is turned into a fresh context with error code 22 and the exception message.
     */
    public ApiResponseContext login(final String username, final String password) {
        ApiResponseContext rc = null;
        try {
            Log.d(LOG_TAG, "MW api client login" + System.currentTimeMillis());
            rc = mobiWorkApiClientService.login(mobiWorkUsernamePrefix + username, password);
            if (null != rc && rc.getStatus() == ApiResponseContext.STATUS_SUCCESS) {
                MobiSession mobiWorkSession = (MobiSession) rc.getResponseData();
                if (null != mobiWorkSession) {
                    this.session = mobiWorkSession;
                    listener.onLoginSuccess(rc);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in MW api client login", e);
            rc=new  ApiResponseContext();
            rc.setErrorCode(22);
            rc.setErrorText(e.getLocalizedMessage());
        }
        return rc;
    }

    public void logout() {
        session = null;
        watchDogEnabled = false;
        stopMobiservice();
    }

    /**
     * Asynchronous login on the pool. Failure is reported through onLoginFailure with the reply,
     * or with null when login threw before returning one.
     */
    public void mwApiLogin(final String username, final String password) {
        final Runnable worker = new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                ApiResponseContext rc = null;
                try {
                    Log.d(LOG_TAG, "MW api client login" + System.currentTimeMillis());
                    rc = mobiWorkApiClientService.login(mobiWorkUsernamePrefix + username, password);
                    if (null != rc && rc.getStatus() == ApiResponseContext.STATUS_SUCCESS) {
                        MobiSession mobiWorkSession = (MobiSession) rc.getResponseData();
                        if (null != mobiWorkSession) {
                            session = mobiWorkSession;
                            listener.onLoginSuccess(rc);
                            isSuccess = true;
                        }
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in MW api client login", e);
                }

                if (!isSuccess) {
                    listener.onLoginFailure(rc);
                }
            }
        };

        //launch working thread
        scheduler.execute(worker);
    }

    /**
     * Needs a session from an earlier login. onDeviceTokenCallback runs at the end of every task,
     * with null when there was no session or session id, or when the call threw before replying.
     */
    public void mwApiGetDeviceToken() {
        final Runnable worker = new Runnable() {
            @Override
            public void run() {
                ApiResponseContext rc = null;
                try {
                    Log.d(LOG_TAG, "MW api get device token" + System.currentTimeMillis());
                    if (null != session) {
                        String sessionId = session.getSessionId();
                        if (null != sessionId) {
                            rc = mobiWorkApiClientService.getDeviceToken(sessionId);
                            if (null != rc && rc.getStatus() == ApiResponseContext.STATUS_SUCCESS) {
                                DeviceToken mwDeviceToken = (DeviceToken) rc.getResponseData();
                                if (null != mwDeviceToken) {
                                    mobiWorkApiServer = mwDeviceToken.getServerIp();
                                    mobiWorkDeviceToken = mwDeviceToken.getDeviceToken();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in MW api get device token", e);
                }

                listener.onDeviceTokenCallback(rc);
            }
        };

        //launch working thread
        scheduler.execute(worker);
    }

    /**
     * Unlike logout, this keeps the session, so mwApiGetDeviceToken still works afterwards.
     */
    public void stop() {
        watchDogEnabled = false;
        stopMobiservice();
    }

    /**
     * Stops any running service first, then starts a new one on port 80, begins event polling,
     * marks the service running and reports onLocationTrackingStarted with a null context.
     */
    public void startMobiservice(final String deviceToken, final String serverIp) {
        //Stop MobiService if it's running
        if (null != mobiWorkService) {
            stopMobiservice();
        }

        Log.d(LOG_TAG, "Starting Mobiservice");


        if (null != deviceToken && deviceToken.length() >= 0) {
            mobiWorkService = new MobiWorkLightBackgroundService();
            mobiWorkService.start(context, serverIp, 80, deviceToken);
            // Polling begins before the running flag is set; the listener is notified after both.
            processEvents();
            lock.lock();
            try {
                isMobiWorkServiceRunning = true;
            } finally {
                lock.unlock();
            }

            //Notify mobiservice has been started
            listener.onLocationTrackingStarted(null);
        } else {
            listener.onRequestLogin();
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why processEvents creates a new Timer
     * on every start.
     */
    public void stopMobiservice() {
        Log.d(LOG_TAG, "Stopping Mobiservice");

        if (null != eventProcessorTimer) {
            eventProcessorTimer.cancel();
        }

        if (null != mobiWorkService) {
            mobiWorkService.stop();
            mobiWorkService = null;
        }

        lock.lock();
        try {
            isMobiWorkServiceRunning = false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Polls the service every 5000 ms after a 5000 ms delay. A PoiStatusRequestEvent is passed to
     * onPoiStatusChanged. A NotificationListUpdateUIEvent triggers onRequestLogin at the first
     * LOGIN_REQUEST notification in its list.
     */
    public void processEvents() {
        //Initialize timer for polling MobiWork UI events
        eventProcessorTimer = new Timer();
        eventProcessorTask = new TimerTask() {
            @Override
            public void run() {
                // Reading the field once means a stop that clears mobiWorkService during a tick
                // cannot leave this run with a null reference.
                final MobiWorkLightBackgroundService service = mobiWorkService;
                if (service != null) {
                    Vector mobiWorkUIEvents = service.getUIEvents();
                    if (mobiWorkUIEvents != null) {
                        for (int i = 0; i < mobiWorkUIEvents.size(); i++) {
                            // get next event
                            UIEvent event = (UIEvent) mobiWorkUIEvents.get(i);
                            if (event instanceof PoiStatusRequestEvent) {
                                PoiStatusDTO p = ((PoiStatusRequestEvent) event).getPoiStatus();
                                listener.onPoiStatusChanged(p);
                            } else if (event instanceof NotificationListUpdateUIEvent) {
                                Log.d(LOG_TAG, "Notification from Mobiservice");
                                NotificationListUpdateUIEvent notificationUIEvent = (NotificationListUpdateUIEvent) event;
                                if (notificationUIEvent != null) {
                                    Vector notifications = notificationUIEvent.getNotificationList();
                                    if (notifications != null) {
                                        for (int j = 0; j < notifications.size(); j++) {
                                            NotificationDTO notificationDTO = (NotificationDTO) notifications.elementAt(j);
                                            if (null != notificationDTO && notificationDTO.getType() == NotificationDTO.LOGIN_REQUEST) {
                                                Log.d(LOG_TAG, "RELOGIN from server");
                                                listener.onRequestLogin();
                                                // The break leaves only the notification loop; later
                                                // events in the same batch are still handled, and
                                                // each may request login again.
                                                break; //stops scanning the notification list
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

        //init timer
        eventProcessorTimer.schedule(eventProcessorTask, 5000, 5000);
    }

}
