/*
 * Runs the app's background work as a service and posts its status-bar notifications. onCreate
 * stores the NotificationManager in a field that every notify method calls, so those methods need
 * onCreate to have run, and on API 26 and up it also moves the service to the foreground. Most
 * notify methods pick an activity to open, wrap it in a PendingIntent, build the entry with the
 * static notification() helper, add flags and defaults chosen by a NotificationSettingsDTO, and
 * post it under a fixed, item-based or random id. initChannels runs before any builder is used, so
 * the shared channel exists when an entry is shown.
 */
package com.quavavia.devices.android.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.device.common.dto.MessageDTO;
import com.quavavia.device.common.dto.NotificationDTO;
import com.quavavia.device.common.dto.NotificationSettingsDTO;
import com.quavavia.device.common.dto.OpenTokCallDTO;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.activities.AlarmActivity;
import com.quavavia.devices.android.ui.activities.DxTxContactMenuActivity;
import com.quavavia.devices.android.ui.activities.InitActivity;
import com.quavavia.devices.android.ui.activities.LoginActivity;
import com.quavavia.devices.android.ui.activities.MessageActivity;
import com.quavavia.devices.android.ui.activities.StatusActivity;
import com.quavavia.devices.android.ui.activities.SyncErrorsActivity;
import com.quavavia.devices.android.ui.activities.TaskViewActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderActivity;

import java.util.Random;

public abstract class BaseBackgroundService extends Service {
  private static final String LOG_TAG = BaseBackgroundService.class.getName();
  /**
   * Shared by all instances and obtained once, when the class is loaded.
   */
  private static final LogService logService = AndroidLogFactory.getLogService();

  // id of the foreground notification
  static final int id = 112387124;

  // channel that the foreground notification, notification(), notifyVibrate() and
  // notifyAccelerationStatusBar() post on
  private static final String CHANNEL_ID = "com.mobiwork.devices.android";

  /**
   * Null until onCreate assigns it, so calling a notify method before onCreate throws a
   * NullPointerException.
   */
  protected NotificationManager notificationManager;
  /**
   * Supplies ids for entries that have no natural id; a fresh id on each call adds a new panel
   * entry instead of replacing an earlier one.
   */
  private Random rand = new Random();

  public BaseBackgroundService() {
    super();
  }

  /**
   * Below API 26 this method posts nothing and the service stays in the background; on 26 and up
   * startMyOwnForeground makes it a foreground service.
   */
  @Override
  public void onCreate() {
    logService.info(LOG_TAG, "onCreate()");
    notificationManager =
        (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        startMyOwnForeground();
      }else{
        Intent notificationIntent = new Intent(this, InitActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification = notification(this, getResources().getString(R.string.mobiwork_started), R.drawable.notifications_30x28_over, System.currentTimeMillis(), pendingIntent, getResources().getString(R.string.notification_title), getResources().getString(R.string.mobiwork_started), Notification.FLAG_ONGOING_EVENT);
        startForeground(id, notification);
      }
    }
  }

  // subclasses provide app specific implementations for start and stop
  protected void start() {
  }

  /**
   * Needs API 26 because it relies on the channel that initChannels creates; on those versions an
   * entry on a missing channel is not shown. startForeground both posts the ongoing entry under id
   * 2 and ties the service's lifetime to it.
   */
  @RequiresApi(api = Build.VERSION_CODES.O)
  private void startMyOwnForeground(){
    initChannels(this);

    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
    Notification notification = notificationBuilder.setOngoing(true)
            .setSmallIcon(R.drawable.notifications_30x28_over)
            .setContentTitle(getResources().getString(R.string.mobiwork_started))
            .setPriority(NotificationManager.IMPORTANCE_MIN)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build();
    startForeground(2, notification);
  }

  protected void stop() {
  }

  /**
   * Only logs; the platform removes the foreground entry when the service ends.
   */
  @Override
  public void onDestroy() {
    logService.info(LOG_TAG, "onDestroy()");
  }

  /*
  * A null settings object is replaced by default settings.
  */
  public void notifyStatusBar(NotificationDTO notificationDTO, boolean muteDuplicates, NotificationSettingsDTO settings) {
    // Branches on the notification type. ALARM and MESSAGE use the item's own id as the entry id,
    // and any other type is treated as a login request under the fixed id 1956. When the panel
    // setting is off, nothing is built or posted.
    Notification notification = new Notification();
    notification.icon = R.drawable.notifications_30x28_over;
    NotificationSettingsDTO notificationSettings = settings;
    if (settings == null) {
      notificationSettings = new NotificationSettingsDTO();
    }

    Intent activityIntent;
    String message;
    String ticker;
    int messageId;

    MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();

    if (notificationSettings.isNotificationPanel()) {

      if(notificationDTO.getType() == NotificationDTO.ALARM) {
        // The payload is cast according to the type code, so an ALARM whose payload is not an
        // AlarmDTO throws ClassCastException.
        AlarmDTO alarmDTO = (AlarmDTO)notificationDTO.getNotification();

        ticker = getResources().getString(R.string.new_alarm);
        message = StringUtil.shortenString(alarmDTO.getAlarmMessage(),75);
        // The long id is narrowed to int, so values outside int range wrap. Alarms are posted
        // under their own tag, so alarm 5 and message 5 stay separate entries.
        messageId = (int)(alarmDTO.getAlarmId());

        // Link type 1 opens WorkOrderActivity and link type 2 opens TaskViewActivity, each with
        // the alarm id as an extra; any other link type opens AlarmActivity with the whole alarm.
        // For example, an alarm with linkTypeId 2 and linkId 40 opens TaskViewActivity with a
        // ParcelableTask whose task id is 40.
        if (alarmDTO.getLinkTypeId() == 1L) {
          activityIntent = new Intent(this, WorkOrderActivity.class);
          ParcelableWorkOrder parcelableWorkOrder = new ParcelableWorkOrder();
          parcelableWorkOrder.setWorkOrderId(alarmDTO.getLinkId());
          activityIntent.putExtra("workOrder", parcelableWorkOrder);
          activityIntent.putExtra("workOrderDirty", true);
          activityIntent.putExtra("alarmId", alarmDTO.getAlarmId());
        } else if (alarmDTO.getLinkTypeId() == 2L) {
          activityIntent = new Intent(this, TaskViewActivity.class);
          ParcelableTask parcelableTask = new ParcelableTask();
          parcelableTask.setTaskId(alarmDTO.getLinkId());
          activityIntent.putExtra("task", parcelableTask);
          activityIntent.putExtra("alarmId", alarmDTO.getAlarmId());
        } else {
          activityIntent = new Intent(this, AlarmActivity.class);
          activityIntent.putExtra("alarm", new ParcelableAlarm(alarmDTO));
        }
      } else if(notificationDTO.getType() == NotificationDTO.MESSAGE) {
        MessageDTO messageDTO = (MessageDTO)notificationDTO.getNotification();

        ticker = getResources().getString(R.string.new_message);
        message = StringUtil.shortenString(messageDTO.getSubject(),75);
        messageId = (int)(messageDTO.getMessageId());

        activityIntent = new Intent(getApplicationContext(), MessageActivity.class);
        activityIntent.putExtra("message", new ParcelableMessage(messageDTO));
      } else {
        // login message
        ticker = getResources().getString(R.string.login_requested_message);
        activityIntent = new Intent(getApplicationContext(), LoginActivity.class);
        // If LoginActivity is already in the task, the activities above it are finished so that it
        // ends up on top.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        message = ticker;
        messageId = 1956; // fixed id for the login notification
      }

      // This Notification only carries the icon and time values that are handed to notification()
      // below; the entry that is posted is the one notification() builds.
      notification.tickerText = ticker;
      notification.when = System.currentTimeMillis();

      // The notification's id as request code gives each entry its own PendingIntent and extras.
      PendingIntent contentIntent =
          PendingIntent.getActivity(this, messageId, activityIntent, 0);

      Notification notification2 = notification(this, ticker, notification.icon, notification.when, contentIntent,
          getResources().getString(R.string.notification_title),
          message, Notification.FLAG_ONGOING_EVENT);
      // Only when muteDuplicates is set does the entry close on tap and pick up the sound,
      // vibration and lights from the settings. When it is false the entry keeps just
      // FLAG_ONGOING_EVENT and cannot be swiped away. The settings are ORed onto the
      // DEFAULT_VIBRATE that notification() already set, so vibration stays in the defaults even
      // when that setting is off.
      if (muteDuplicates) {
        notification2.flags |= Notification.FLAG_AUTO_CANCEL;
        if (notificationSettings.isNotificationSound()) {
          notification2.defaults |= Notification.DEFAULT_SOUND;
        }
        if (notificationSettings.isNotificationVibrate()) {
          notification2.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (notificationSettings.isNotificationLights()) {
          notification2.defaults |= Notification.DEFAULT_LIGHTS;
        }
      }
      // The platform keys entries on tag plus id, so posting the same pair again replaces the
      // earlier entry; for example, a second notice for message 5 replaces the first one.
      notificationManager.notify(notificationDTO.getType() == NotificationDTO.ALARM ? "alarm" : null, messageId, notification2);
    }
  }


  /**
   * Called before every builder is used. On API 26 and up, creating a channel whose id already
   * exists does not add a second channel or reset the user's changes to it, so repeated calls are
   * harmless. Below API 26 channels do not exist, and the method returns at once.
   */
  public static void initChannels(Context context) {
    if (Build.VERSION.SDK_INT < 26) {
      return;
    }
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "My Background Service", NotificationManager.IMPORTANCE_DEFAULT));
  }

  /**
   * Gives every entry built here the same look: big text holding the message, no title line, the
   * default notification sound, a red accent, a red light blinking 1000 ms on and 300 ms off,
   * default vibration, and the app's large and small icons. The large icon is decoded from
   * resources on each call, and the channel is ensured first because the builder posts to
   * CHANNEL_ID.
   */
  public static Notification notification(Context context, String ticker, int resId, long time, PendingIntent contentIntent, String title, String message, int flags){
    Bitmap notificationIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.mobi_icon_80x80);

    initChannels(context);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
    // Null titles leave both the collapsed and the expanded views without a title line, so only
    // the message shows.
    style.setBigContentTitle(null);
    style.bigText(message);
    builder.setStyle(style);
    builder.setContentTitle(null);
    builder.setContentText(message);
    // setAutoCancel sets FLAG_AUTO_CANCEL, but the assignment below drops it along with the
    // builder's other flag bits, so callers that want tap-to-dismiss OR it back in afterwards.
    Notification notification3 = builder.setAutoCancel(true).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(contentIntent).setLargeIcon(notificationIcon).setColor(Color.RED).setLights(Color.RED, 1000, 300).setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.notifications_30x28_over).build();
    // the given flags replace the ones set by the builder
    notification3.flags = flags;
    return notification3;
  }

  /*
   * A null settings object is replaced by default settings.
  */
  public void notifyGpsLocationDisabled(NotificationSettingsDTO notificationSDO) {
    // Tapping opens the system location settings screen, and the entry always closes on tap. It is
    // posted under a random id, so each call adds another entry instead of updating an existing
    // one.
    Notification notification = new Notification();
    notification.icon = R.drawable.notifications_30x28_over;

    String message = getResources().getString(R.string.enable_gps_network_dialog_text);
    int messageId = rand.nextInt();
    NotificationSettingsDTO notificationSettings = notificationSDO;
    if (notificationSettings == null) {
      notificationSettings = new NotificationSettingsDTO();
    };
    if (notificationSettings.isNotificationPanel()) {

      Intent activityIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
      String notificationTitle = getResources().getString(R.string.enable_gps_network_dialog_title);

      notification.tickerText = notificationTitle;
      notification.when = System.currentTimeMillis();

      PendingIntent contentIntent =
          PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);

      Notification notification2 = notification(this, notificationTitle, notification.icon, notification.when, contentIntent,
          getResources().getString(R.string.notification_title),
          message, Notification.FLAG_ONGOING_EVENT);

      notification2.flags |= Notification.FLAG_AUTO_CANCEL;
      if (notificationSettings.isNotificationSound()) {
        notification2.defaults |= Notification.DEFAULT_SOUND;
      }
      if (notificationSettings.isNotificationVibrate()) {
        notification2.defaults |= Notification.DEFAULT_VIBRATE;
      }
      if (notificationSettings.isNotificationLights()) {
        notification2.defaults |= Notification.DEFAULT_LIGHTS;
      }

      // send the notification to the panel.
      notificationManager.notify(messageId, notification2);
    }
  }


  /*
   * A null settings object is replaced by default settings.
   */
  public void notifySyncError(SyncableItem syncableItem, NotificationSettingsDTO settings) {
    // Adds the sync item's form name, error code and error message to the sync_failed text. With a
    // null item the text is just sync_failed, and no syncType extra is sent.
    Notification notification = new Notification();
    notification.icon = R.drawable.notifications_30x28_over;

    String message = getResources().getString(R.string.sync_failed);
    int messageId = rand.nextInt();
    NotificationSettingsDTO notificationSettings = settings;
    if (settings == null) {
      notificationSettings = new NotificationSettingsDTO();
    };
    if (notificationSettings.isNotificationPanel()) {

      Intent activityIntent = new Intent(this, SyncErrorsActivity.class);
      String notificationTitle = getResources().getString(R.string.sync_failed);
      ParcelableSyncItem parcelableSyncItem = null;
      String errorCode = null;
      if(syncableItem != null) {
        parcelableSyncItem = new ParcelableSyncItem(syncableItem);
      }
      if(parcelableSyncItem != null) {
        errorCode = parcelableSyncItem.getErrorCode() + "";
        if(parcelableSyncItem.getFilledForm() != null){
          message += " " + parcelableSyncItem.getFilledForm().getFormName() + " ";
        }
        activityIntent.putExtra("syncType", parcelableSyncItem.getSyncType());
        // With form name Inspection, error code 7 and error message Timeout, the text becomes the
        // sync_failed string followed by " Inspection  : (7 ) - Timeout", with two spaces before
        // the colon because both appends add one.
        message += " : (" + parcelableSyncItem.getErrorCode() + " ) - " + parcelableSyncItem.getErrorMessage();

      }

      notification.tickerText = notificationTitle;
      notification.when = System.currentTimeMillis();

      // Request code 0 with FLAG_CANCEL_CURRENT cancels the PendingIntent that an earlier call
      // made for the same intent and creates a new one that carries this call's extras.
      PendingIntent contentIntent =
          PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);

      Notification notification2 = notification(this, notificationTitle, notification.icon, notification.when, contentIntent,
          getResources().getString(R.string.notification_title),
          message, Notification.FLAG_ONGOING_EVENT);

      notification2.flags |= Notification.FLAG_AUTO_CANCEL;
      if (notificationSettings.isNotificationSound()) {
        notification2.defaults |= Notification.DEFAULT_SOUND;
      }
      if (notificationSettings.isNotificationVibrate()) {
        notification2.defaults |= Notification.DEFAULT_VIBRATE;
      }
      if (notificationSettings.isNotificationLights()) {
        notification2.defaults |= Notification.DEFAULT_LIGHTS;
      }

      // send the notification to the panel.
      notificationManager.notify(messageId, notification2);
    }
  }


  /*
     * A null settings object is replaced by default settings.
  */
  public void notifySyncItemList(int totalQueued,int totalFailed, NotificationSettingsDTO settings) {
    // Builds a count summary in which a count of zero or less drops its part. When both counts are
    // zero the text is empty, but the entry is still posted.
    Notification notification = new Notification();
    notification.icon = R.drawable.notifications_30x28_over;

    String message;
    int messageId = rand.nextInt();
    NotificationSettingsDTO notificationSettings = settings;
    if (settings == null) {
      notificationSettings = new NotificationSettingsDTO();
    };
    if (notificationSettings.isNotificationPanel()) {

      Intent activityIntent = new Intent(this, StatusActivity.class);
      String notificationTitle = getResources().getString(R.string.offline_content);

      message = "";
      if(totalQueued > 0){
        message += " " + totalQueued + " " + getResources().getString(R.string.offline_items);
      }
      if(totalFailed > 0){
        if(totalQueued > 0) {
          message += " " + getResources().getString(R.string.offline_items_and);
        }
        // For totalQueued 3 and totalFailed 2 the text is a leading space followed by 3,
        // offline_items, offline_items_and, 2, offline_errors and offline_items_found, joined by
        // single spaces, where each named part is that string resource.
        message += " " + totalFailed + " " + getResources().getString(R.string.offline_errors);
      }
      if(totalQueued > 0 || totalFailed > 0) {
        message += " " + getResources().getString(R.string.offline_items_found);
      }

      notification.tickerText = notificationTitle;
      notification.when = System.currentTimeMillis();

      // With request code 0 and no flags, an existing matching PendingIntent is reused unchanged;
      // this intent carries no extras, so nothing goes stale.
      PendingIntent contentIntent =
          PendingIntent.getActivity(this, 0, activityIntent, 0);

      Notification notification2 = notification(this, notificationTitle, notification.icon, notification.when, contentIntent,
          getResources().getString(R.string.notification_title),
          message, Notification.FLAG_ONGOING_EVENT);

      notification2.flags |= Notification.FLAG_AUTO_CANCEL;
      if (notificationSettings.isNotificationSound()) {
        notification2.defaults |= Notification.DEFAULT_SOUND;
      }
      if (notificationSettings.isNotificationVibrate()) {
        notification2.defaults |= Notification.DEFAULT_VIBRATE;
      }
      if (notificationSettings.isNotificationLights()) {
        notification2.defaults |= Notification.DEFAULT_LIGHTS;
      }

      // send the notification to the panel.
      notificationManager.notify(messageId, notification2);
    }
  }

  public void notifyOpenTokCall(OpenTokCallDTO openTokCallDTO, NotificationSettingsDTO settings) {
    // Tapping opens DxTxContactMenuActivity with the caller id, caller name and call id, and the
    // caller name also appears in the title and the message. A null call object throws on the
    // first use, while null settings fall back to defaults as in the other notify methods.
    Notification notification = new Notification();
    notification.icon = R.drawable.notifications_30x28_over;
    String message = getResources().getString(R.string.open_tok_call_message) + " " + openTokCallDTO.getCallerName();
    int messageId = rand.nextInt();
    NotificationSettingsDTO notificationSettings = settings;
    if (notificationSettings == null) {
      notificationSettings = new NotificationSettingsDTO();
    };
    if (notificationSettings.isNotificationPanel()) {

      Intent activityIntent = new Intent(this, DxTxContactMenuActivity.class);
      activityIntent.putExtra("callerId", openTokCallDTO.getCallerId());
      activityIntent.putExtra("callerName", openTokCallDTO.getCallerName());
      activityIntent.putExtra("callId", openTokCallDTO.getCallId());
      String notificationTitle = getResources().getString(R.string.open_tok_call_title) + " " + openTokCallDTO.getCallerName();

      notification.tickerText = notificationTitle;
      notification.when = System.currentTimeMillis();

      // As in notifySyncError, each call cancels the earlier PendingIntent for this activity and
      // makes a new one that carries this call's extras.
      PendingIntent contentIntent =
          PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);

      Notification notification2 = notification(this, notificationTitle, notification.icon, notification.when, contentIntent,
          getResources().getString(R.string.notification_title),
          message, Notification.FLAG_ONGOING_EVENT);

      notification2.flags |= Notification.FLAG_AUTO_CANCEL;
      if (notificationSettings.isNotificationSound()) {
        notification2.defaults |= Notification.DEFAULT_SOUND;
      }
      if (notificationSettings.isNotificationVibrate()) {
        notification2.defaults |= Notification.DEFAULT_VIBRATE;
      }
      if (notificationSettings.isNotificationLights()) {
        notification2.defaults |= Notification.DEFAULT_LIGHTS;
      }

      // send the notification to the panel.
      notificationManager.notify(messageId, notification2);
    }
  }


  /*
   * A null settings object is replaced by default settings.
   */
  public void notifyLocalMessage(NotificationSettingsDTO settings, String message) {
    // The given text serves as both the ticker and the message. Tapping opens InitActivity, and
    // each call adds a new entry under a random id.
    Notification notification = new Notification();
    notification.icon = R.drawable.notifications_30x28_over;

    int messageId = rand.nextInt();
    NotificationSettingsDTO notificationSettings = settings;
    if (settings == null) {
      notificationSettings = new NotificationSettingsDTO();
    };
    if (notificationSettings.isNotificationPanel()) {

      Intent activityIntent = new Intent(this, InitActivity.class);

      notification.tickerText = message;
      notification.when = System.currentTimeMillis();

      PendingIntent contentIntent =
          PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);

      Notification notification2 = notification(this, message, notification.icon, notification.when, contentIntent,
          getResources().getString(R.string.notification_title),
          message, Notification.FLAG_ONGOING_EVENT);

      notification2.flags |= Notification.FLAG_AUTO_CANCEL;
      if (notificationSettings.isNotificationSound()) {
        notification2.defaults |= Notification.DEFAULT_SOUND;
      }
      if (notificationSettings.isNotificationVibrate()) {
        notification2.defaults |= Notification.DEFAULT_VIBRATE;
      }
      if (notificationSettings.isNotificationLights()) {
        notification2.defaults |= Notification.DEFAULT_LIGHTS;
      }

      // send the notification to the panel.
      notificationManager.notify(messageId, notification2);
    }
  }

  /**
   * The platform reads the pattern as wait, vibrate, wait, vibrate, in milliseconds: wait 200,
   * buzz 200, wait 600, buzz 600. It is not repeated. The app's notification icon is set.
   */
  public void notifyVibrate() {
    initChannels(this);
    // The entry has only a small icon, with no text and no tap action.
    Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.notifications_30x28_over).build();
    notification.when = System.currentTimeMillis();
    // On, off, on, off...
    notification.vibrate = new long[] { 200, 200, 600, 600 };
    // The fixed id 4098 with no tag means each call replaces the previous vibrate entry; the boxed
    // Integer is unboxed to the int id.
    notificationManager.notify(new Integer(4098), notification);
  }

  /**
   * Builds the Notification mostly through its fields and always adds sound, vibration and lights,
   * ignoring any settings. Speed 12.5f shows as "Moving at speed 12.5". A fixed id keeps a single
   * entry.
   */
  public void notifyAccelerationStatusBar(float speed) {
    initChannels(this);
    // The builder only supplies the channel; the icon, ticker, time, flags and defaults are then
    // written directly into the built object's fields.
    Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID).build();

    notification.icon = R.drawable.notifications_30x28_over;
    String message = "Moving at speed " + speed;
    notification.tickerText = message;
    notification.when = System.currentTimeMillis();
    // clear automatically
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    // play the default sound
    notification.defaults |= Notification.DEFAULT_SOUND;
    // use the default vibrate pattern
    notification.defaults |= Notification.DEFAULT_VIBRATE;
    // use the default blink light
    notification.defaults |= Notification.DEFAULT_LIGHTS;

    notificationManager.notify(new Integer(1957), notification);
  }

}
