/*
 * Receives push messages handed over by the GcmBroadcastReceiver and forwards them to the bound
 * MobiWorkBackgroundService. onHandleIntent binds the service unless mConnection has already
 * reported a connection, then polls until onServiceConnected fills localService. It then acts on
 * whichever of three extras it finds first: MW_COMMAND and MW_COMMAND_EXECUTE_NOW become numeric
 * command tags for runCommand, with false or true, and MW_MESSAGE becomes a local notification.
 * All three branches are skipped while GcmUtility reports shutdown mode, and the wake lock is
 * released as the last step of the method.
 */
package com.quavavia.devices.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.services.GcmBroadcastReceiver;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.services.network.GcmUtility;
import com.quavavia.devices.android.ui.activities.MainActivity;

/**
 * GCM (google cloud messaging) intent service - handles notifications from GCM server
 *
 */
public class GCMIntentService extends IntentService {

    /**
     * Tag for logService entries; the Log.e debug lines use the fixed tag "MobiDebug" instead.
     */
    private static final String LOG_TAG = GCMIntentService.class.getName();

    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    private final LogService logService = AndroidLogFactory.getLogService();
    // Bound background service, set once the connection is established
    protected MobiWorkBackgroundService localService;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; onHandleIntent binds again
     * whenever it is false.
     */
    protected boolean boundService = false;

    /**
     * The name given to super names the IntentService worker thread on which onHandleIntent runs.
     */
    public GCMIntentService() {
        super("GcmIntentService");

    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. A message waits until the
     * background service connection has supplied localService, as BaseAsyncTask waits for its
     * activity's; if none comes within about 60 seconds it is dropped without a log entry.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Extras are read before the bind and the wait, but they are only checked after
        // localService has had its chance to arrive.
        Bundle extras = intent.getExtras();
        Log.e("MobiDebug", "  processing message ");
        // BIND_AUTO_CREATE creates the background service if it is not running; the connection
        // callbacks come on the main thread while this worker thread waits below.
        if (!boundService) {
            Intent intentForBounding = new Intent();

            bindService(new Intent(this, MobiWorkBackgroundService.class), mConnection,
                    Context.BIND_AUTO_CREATE);
        }
        // 600 polls of 100 ms add up to the 60-second limit; the loop ends as soon as
        // onServiceConnected assigns localService.
        for (int count = 0; count < 600 && localService == null; count++) {
            SystemClock.sleep(100);
        }
        //If it's a GCM message and not empty
        if (!extras.isEmpty()) {

            // The keys are tested in the order MW_COMMAND, MW_COMMAND_EXECUTE_NOW, MW_MESSAGE, so
            // an intent that carries several is handled only as the first match.
            if (intent.hasExtra("MW_COMMAND")) {
                Log.e("MobiDebug", "  processing message MW_COMMAND ");
                String mwCommandAsString = intent.getStringExtra("MW_COMMAND");

                if(!GcmUtility.isInShutdownMode(getApplicationContext())) {
                    if (localService != null) {
                        try {
                            // The command text becomes an int tag, with 0 passed as the default;
                            // the false argument separates this path from the execute-now path
                            // below.
                            int mwCommandTag = StringUtil.getIntValue(mwCommandAsString, 0);
                            localService.runCommand(mwCommandTag, false);
                        } catch (RemoteException e) {
                            logService.error(LOG_TAG," Error processing message " + mwCommandAsString, e);
                        }

                    }
                }else{
                    // In shutdown mode the message is only logged and then dropped; nothing is
                    // kept for later.
                    logService.info(LOG_TAG," user in shutdown mode ignoring  processing GCM message " + mwCommandAsString);
                }
            } else if (intent.hasExtra("MW_COMMAND_EXECUTE_NOW")) {
                // Handled like MW_COMMAND, except that it is also logged on arrival and runCommand
                // gets true.
                String mwCommandAsString = intent.getStringExtra("MW_COMMAND_EXECUTE_NOW");
                Log.e("MobiDebug", "  processing message MW_COMMAND_EXECUTE_NOW ");
                logService.info(LOG_TAG,"Received message " + mwCommandAsString);
                if(!GcmUtility.isInShutdownMode(getApplicationContext())) {
                    if (localService != null) {
                        try {
                            int mwCommandTag = StringUtil.getIntValue(mwCommandAsString, 0);
                            // The true flag is the only thing that differs from the MW_COMMAND
                            // call.
                            localService.runCommand(mwCommandTag, true);
                        } catch (RemoteException e) {
                            logService.error(LOG_TAG," Error processing message " + mwCommandAsString, e);
                        }

                    }
                }else{
                    logService.info(LOG_TAG," user in shutdown mode ignoring  processing GCM message " + mwCommandAsString);
                }
            }else if(intent.hasExtra("MW_MESSAGE")) {
                Log.e("MobiDebug", "  processing message MW_MESSAGE ");
                String mwCommandAsString = intent.getStringExtra("MW_MESSAGE");
                if(!GcmUtility.isInShutdownMode(getApplicationContext())) {
                    if (null != localService) {
                        try {
                            // The message text goes unchanged to the service, which displays it as
                            // a local notification.
                            localService.showLocalNotification(mwCommandAsString);
                        } catch (RemoteException e) {
                            logService.error(LOG_TAG," Error processing message " + mwCommandAsString, e);
                        }

                    }
                }else{
                    logService.info(LOG_TAG," user in shutdown mode ignoring  processing GCM message " + mwCommandAsString);
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Class for interacting with the main interface of the service.
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.e("MobiDebug", "onServiceConnected " + this.getClass().getName());
            // The cast works only for a same-process binding that returns
            // MobiWorkBackgroundService's LocalBinder.
            MobiWorkBackgroundService.LocalBinder binder = (MobiWorkBackgroundService.LocalBinder) iBinder;
            // This assignment is what ends the polling loop in onHandleIntent.
            localService = binder.getService();
            boundService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is reset here, so the next intent binds again.
            boundService = false;
        }
    };

    /**
     * Posts a notification whose tap opens MainActivity with CLEAR_TOP and SINGLE_TOP, so an
     * existing MainActivity instance is brought forward and reused. The title comes from resources
     * and the text is the message. It is posted under id 0, so each call replaces the previous
     * notification.
     */
    private void generateNotification(Context context, String message) {

        //get manager
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //create notification
        Notification icon = new Notification();
        icon.icon = R.drawable.notifications_30x28_over;

        final Intent intent = new Intent(context, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and no flags, repeated calls get back the matching existing
        // PendingIntent instead of a new one.
        PendingIntent pIntentlogin = PendingIntent.getActivity(context, 0, intent, 0);

        Notification.Builder builderr = new Notification.Builder(context);
        builderr.setAutoCancel(false);
        builderr.setTicker("App Notification");
        builderr.setContentTitle(getResources().getString(R.string.notification_title));
        builderr.setContentText(message);
        builderr.setSmallIcon(R.drawable.notifications_30x28_over);
        builderr.setContentIntent(pIntentlogin);
        builderr.setOngoing(true);
        builderr.build();

        Notification notification = builderr.getNotification();
        // Sound, vibration and lights defaults are OR-ed onto the notification taken from
        // getNotification, not onto the value that build() returned and that was discarded.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Id 0 is fixed, so a new notification replaces the one currently shown.
        manager.notify(0, notification);
    }

}
