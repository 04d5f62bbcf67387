/*
 * Receives Firebase Cloud Messaging traffic. It binds to MobiWorkBackgroundService, passes numeric
 * server commands to that service, and turns text messages into notifications the user can tap. A
 * new registration token is saved to SharedPreferences. When the app already knows a server
 * address and a device token, the new token is also posted to that server, with one retry.
 * onMessageReceived depends on the binding that onCreate starts, so it polls localService until
 * onServiceConnected fills it in or about a minute has passed. The LINK_TYPE data key decides
 * which screen a notification tap opens.
 */
package com.quavavia.devices.android.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.network.GcmUtility;
import com.quavavia.devices.android.ui.activities.AlarmListActivity;
import com.quavavia.devices.android.ui.activities.MainActivity;
import com.quavavia.devices.android.ui.activities.TaskViewActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MobiFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Stays null until onServiceConnected runs. A message that arrives before the bind completes
     * waits for it in onMessageReceived.
     */
    protected MobiWorkBackgroundService localService;
    /**
     * Set true in onServiceConnected and false in onServiceDisconnected. onCreate checks it before
     * binding.
     */
    protected boolean boundService = false;
    public static final int NOTIFICATION_ID = 1;
    static final int MOBI_REGISTER_JOB_ID = 1659;

    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    /**
     * Shared by the retry jitter in sendGcmRegIdToServer and the notification ids from
     * getRandomNumberInRange.
     */
    private Random rand = new Random();

    /**
     * Receives the asynchronous result of the bindService call made in onCreate.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Log.e("MobiDebug", "registration onServiceConnected " +
                    getClass().getName());
            // The cast only works when the binder is MobiWorkBackgroundService's LocalBinder,
            // which hands back the service object itself.
            MobiWorkBackgroundService.LocalBinder binder = (MobiWorkBackgroundService.LocalBinder) service;
            localService = binder.getService();
            boundService = true;
        }

        // Only the flag is cleared here, so localService keeps pointing at the last bound
        // instance.
        public void onServiceDisconnected(ComponentName className) {
            boundService = false;
        }
    };

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!boundService) {
            Intent serviceIntent = new Intent();
            // BIND_AUTO_CREATE starts the background service if it is not already running. The
            // bind completes later, so localService is still null when onCreate returns.
            bindService(new Intent(this, MobiWorkBackgroundService.class), mConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Created while the service is constructed, so runnables posted to it run on the main thread.
     */
    final Handler mHandler = new Handler();

    // Shows a short toast on the main thread
    void toast(CharSequence text) {
        // Posting moves the Toast to the Handler's thread, because callers such as
        // onMessageReceived run on a worker thread.
        mHandler.post(new Runnable() {
            @Override public void run() {
                Toast.makeText(MobiFirebaseMessagingService.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called when the FCM registration token is updated. Sends it to the server if the
     * device is already registered, and stores it locally.
     */
    @Override
    public void onNewToken(final String token) {
        super.onNewToken(token);
        Log.e("MobiDebug", " registration onNewToken " + token );

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
        // The token goes to the server only when a server IP and a non-empty device token id are
        // both known. In every case it is still stored locally below.
        if ( app.getServerIp() != null && app.getTokenId() != null && !app.getTokenId().isEmpty() ) {
            // The network calls and retry sleeps run on the thread that delivered the token.
            sendGcmRegIdToServer(token);
        }

        // Saving reg id to shared preferences
        storeRegistrationId(this, token);
    }

    /**
     * Called when message is received.
     *
     * @param message FCM message received.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // FCM calls this on a worker thread, possibly before onServiceConnected: wait for the
        // binding as BaseAsyncTask does, at most about 60 seconds.
        for (int count = 0; count < 600 && localService == null; count++) {
            // 600 rounds of 100 ms gives at most about 60 seconds. If the bind still has not
            // finished, the command branches below skip runCommand and only the log lines remain.
            SystemClock.sleep(100);
        }

        // Null for data-only messages. sendNotification then falls back to the MW_MESSAGE text.
        RemoteMessage.Notification notification = message.getNotification();
        Map<String, String> data = message.getData();
        String commandFromServer = null;
        Log.e("MobiDebug", " FCM message data " + data.keySet().toString());
        for (String key : data.keySet()) {
            Log.e("MobiDebug", " FCM Message Data " + key + " = " + data.get(key));
        }

        // Keys are tested in this order: MW_COMMAND, then MW_COMMAND_EXECUTE_NOW, then MW_MESSAGE.
        // A message carrying several of them is handled by the first match only.
        if ( data.containsKey("MW_COMMAND")) {
            Log.e("MobiDebug", "  processing message MW_COMMAND ");
            commandFromServer = data.get("MW_COMMAND");
            if ( ! GcmUtility.isInShutdownMode(getApplicationContext()) ) {
                // only when bound to the background service
                if (localService != null) {
                    try {
                        // 0 is passed to StringUtil.getIntValue as the fallback value.
                        int cmd = StringUtil.getIntValue(commandFromServer, 0);
                        // The second argument is false here and true in the MW_COMMAND_EXECUTE_NOW
                        // branch. That flag is the only difference between the two branches.
                        localService.runCommand(cmd, false);
                    } catch (RemoteException e) {
                        Log.e("MobiDebug", " Error processing message "
                                + commandFromServer, e);
                    }
                }
            } else {
                Log.e("MobiDebug", " user in shutdown mode ignoring " +
                        " processing GCM message " +commandFromServer );
            }
        } else if ( data.containsKey("MW_COMMAND_EXECUTE_NOW")) {
            commandFromServer = data.get("MW_COMMAND_EXECUTE_NOW");
            Log.e("MobiDebug", "  processing message MW_COMMAND_EXECUTE_NOW ");
            Log.e("MobiDebug", "Received message " + commandFromServer );
            if ( ! GcmUtility.isInShutdownMode(getApplicationContext()) ) {
                // only when bound to the background service
                if (localService != null) {
                    try {
                        int cmd = StringUtil.getIntValue(commandFromServer, 0);
                        // Same path as the MW_COMMAND branch, but with the flag set to true.
                        localService.runCommand(cmd, true);
                    } catch (RemoteException e) {
                        Log.e("MobiDebug", " Error processing message "
                                + commandFromServer, e);
                    }
                }
            } else {
                Log.e("MobiDebug", " user in shutdown mode ignoring " +
                        " processing GCM message " +commandFromServer );
            }
        } else if ( data.containsKey("MW_MESSAGE") ) {
            Log.e("MobiDebug", "  processing message MW_MESSAGE ");
            commandFromServer = data.get("MW_MESSAGE");
            // All of the data map is passed on, so LINK_TYPE and LINK_ID can choose what a tap on
            // the notification opens.
            sendNotification(notification, data, commandFromServer);
        }
    }


    /**
     * Posts the app's device token id and the FCM reg id to the register URL on the stored server,
     * making up to two attempts. It returns true on the first success. When both attempts fail, it
     * posts once more with an event id added and returns false. It also returns false, without
     * that extra post, if the wait between attempts is interrupted.
     */
    public boolean sendGcmRegIdToServer(String regId) {

        Log.e("MobiDebug", "registering device (regId = " + regId + ")");

        Map<String, String> params = new HashMap<String, String>();

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)this.getApplication();
        String tokenId = app.getTokenId();
        String serverIp = app.getServerIp();


        String registerUrl = "https://" + serverIp + "/api/device/gcm/register.html";

        params.put("deviceTokenId", tokenId);
        params.put("regId", regId);

        // nextInt(1000) yields 0 to 999, so the first wait is 2000 to 2999 ms. For example, a draw
        // of 437 gives 2437 ms.
        long backoff = rand.nextInt(1000) + 2 * 1000; // add a random number

        // The break on i == 2 skips the wait after the last failure, so at most one sleep ever
        // happens.
        for(int i=1; i<=2; i++) {
            Log.d("MobiDebug", "Attempt #" + i + " to register");
            try {
                GcmUtility.post(registerUrl, params);
                return true;
            } catch (IOException e) {
                Log.e("MobiDebug", "Failed to register on attempt  regId "
                        + regId, e);
                if (i == 2) {
                    break;
                }
                try {
                    Log.d("MobiDebug", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // interrupted - stop retrying
                    Log.d("MobiDebug", "Thread interrupted: abort remaining retries!");
                    // Resets the interrupt status so code further up the thread can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;

            }
        }

        //event log that we were not able to register the device with the server regId.
        params.put("deviceTokenId", tokenId);
        // The map still holds deviceTokenId and regId from the attempts, so the event post carries
        // both along with eventId.
        params.put("eventId", "26" );
        // Throwable is caught so that a failed report never escapes. The method still ends with
        // false.
        try {
            GcmUtility.post(registerUrl, params);
        }catch(Throwable t2){
            Log.d("MobiDebug", "Failed to post unable to register event" );
        }
        return false;
    }


    /**
     * Writes to the preference file named after MobiWorkBackgroundService's simple class name,
     * under the keys registration_id and appVersion. commit() writes synchronously and blocks the
     * caller until the write finishes.
     */
    public void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = context.getSharedPreferences(
                MobiWorkBackgroundService.class.getSimpleName(),
                Context.MODE_PRIVATE);
        int appVersion = getAppVersion(context);
        Log.e("MobiDebug", "Saving registration Id on app version " + appVersion );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }


    /**
     * Returns the installed versionCode. The lookup is for the app's own package, and a
     * NameNotFoundException is rethrown as an unchecked RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    /**
     * Create a notification to inform the user that server has sent a message.
     */
    private void sendNotification(RemoteMessage.Notification gcmNotification, Map<String, String> data, String message) {

        //what do I do when was the notification clicked on
        // Create explicit intent, will start the main activity

        Intent intent = null;
        String notificationContentTitle="";

        Resources res = this.getResources();
        Bitmap mobiWorkIcon = BitmapFactory.decodeResource(res, R.drawable.mobi_icon_80x80);
        String notificationTitle = this.getResources().getString(R.string.notification_title);

        // LINK_TYPE 1 opens WorkOrderActivity with a ParcelableWorkOrder carrying LINK_ID and
        // workOrderDirty set to true. LINK_TYPE 2 opens TaskViewActivity with a ParcelableTask.
        // Any other value, including the fallback 0, opens AlarmListActivity. With no LINK_TYPE
        // key the tap opens MainActivity.
        if ( data.containsKey("LINK_TYPE")) {
            int linkType = StringUtil.getIntValue(data.get("LINK_TYPE"), 0);
            // A missing LINK_ID gets 0 as the fallback passed to getLongValue.
            long linkId = StringUtil.getLongValue(data.get("LINK_ID"),0);
            if (linkType == 1) {
                intent = new Intent(this, WorkOrderActivity.class);
                ParcelableWorkOrder workOrder = new ParcelableWorkOrder();
                workOrder.setWorkOrderId(linkId);
                intent.putExtra("workOrder",workOrder);
                intent.putExtra("workOrderDirty",true);
                notificationContentTitle = this.getResources().getString(R.string.mobiwork_workorder_notification);
            } else if ( linkType == 2 ) {
                intent = new Intent(this, TaskViewActivity.class);
                ParcelableTask task = new ParcelableTask();
                task.setTaskId(linkId);
                intent.putExtra("task",task);
                notificationContentTitle = this.getResources().getString(R.string.mobiwork_task_notification);
            } else {
                intent = new Intent(this, AlarmListActivity.class);
            }
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        // If the target activity is already in the task, the activities above it are closed and
        // the existing instance receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once. The notification's id as request
        // code gives each notification its own PendingIntent and extras.
        int notificationId = getRandomNumberInRange(1, 9999);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
                intent, PendingIntent.FLAG_ONE_SHOT);

        // On API 26 and up, the "default" channel used by the builder below has to exist before
        // notify is called.
        initChannels(this);

        //Build the notification using NotificationCompat.Builder
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default");

        // When FCM delivered a notification payload, its title and body are used. Otherwise the
        // MW_MESSAGE text is shown in a BigTextStyle, so long text expands in the shade.
        if ( gcmNotification != null ) {
            notificationBuilder.setContentTitle(gcmNotification.getTitle())
                    .setContentText(gcmNotification.getBody())
                    .setContentInfo(gcmNotification.getTitle() );
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(null );
            bigTextStyle.bigText(message);
            notificationBuilder.setStyle(bigTextStyle)
                    .setContentTitle(null)
                    .setContentText(message);
        }

        // setAutoCancel removes the notification once it is tapped. The LED pattern is 1000 ms on
        // and 300 ms off.
        notificationBuilder.setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setLargeIcon(mobiWorkIcon)
                .setColor(Color.RED)
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.notifications_30x28_over);

        //Get an instance of NotificationManager//

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //Build the notification and issues it with notification manager.

        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    /**
     * Both ends are inclusive. For (1, 9999) this is nextInt(9999) + 1, giving 1 to 9999. A
     * repeated draw reuses the earlier notification's id and request code.
     */
    private int getRandomNumberInRange(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Below API 26 there are no notification channels, so it returns at once. Calling
     * createNotificationChannel again for an existing id does not create a second channel.
     */
    public void initChannels(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("default",
                "Channel name",
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Channel description");
        notificationManager.createNotificationChannel(channel);

    }
}
