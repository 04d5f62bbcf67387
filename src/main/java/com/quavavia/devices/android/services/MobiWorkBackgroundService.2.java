package com.quavavia.devices.android.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.NotificationDTO;
import com.quavavia.device.common.dto.NotificationSettingsDTO;
import com.quavavia.device.common.dto.OpenTokCallDTO;
import com.quavavia.device.common.event.backend.request.ActivateDeviceAdminBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.BrickDeviceBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.DeActivateDeviceAdminBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.DisableSettingsBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.DisableUSBDebuggingBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.EnableSettingsBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.EnableUSBDebuggingBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.LockDeviceBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.OpenTokCallBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UnBrickDeviceBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UnlockDeviceBackendRequestEvent;
import com.quavavia.device.common.event.response.SettingsResponseEvent;
import com.quavavia.device.common.event.response.VectorResponseEvent;
import com.quavavia.device.common.event.ui.EnableGpsNotificationEvent;
import com.quavavia.device.common.event.ui.EntityActionListUpdateUIEvent;
import com.quavavia.device.common.event.ui.NotificationListUpdateUIEvent;
import com.quavavia.device.common.event.ui.OfflineItemNotificationRequestEvent;
import com.quavavia.device.common.event.ui.SyncErrorNotifyEvent;
import com.quavavia.device.common.event.ui.SyncProgressEvent;
import com.quavavia.device.common.event.ui.UIEvent;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.quavavia.devices.android.services.model.services.location.AndroidLocationService;
import com.quavavia.devices.android.ui.activities.DeviceActivateAdminActivity;
import com.quavavia.devices.android.ui.activities.DeviceDeactivateAdminActivity;
import com.quavavia.devices.android.ui.activities.DeviceLockActivity;
import com.quavavia.devices.android.ui.activities.DevicePasswordLockActivity;
import com.quavavia.devices.android.ui.activities.DevicePasswordUnLockActivity;
import com.quavavia.devices.android.ui.activities.DeviceUnLockActivity;
import com.quavavia.devices.android.ui.activities.DxTxContactMenuActivity;
import com.quavavia.devices.android.ui.activities.EmergencyTabActivity;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Polls MobiController for UI events and applies each one: status-bar notices, sync state, calls,
 * and device lock and settings commands. Device changes and activity starts are posted to the
 * handler.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener
{
	private static final String LOG_TAG;

	private MobiController mobiController;
	private AndroidLocationService locationService;
	private ScheduledExecutorService scheduler;
	Handler handler;
	
	private ScheduledExecutorService emergencyScheduler;
	private ParcelableEmergency emregencyWatchDog = null;
	
	
	public void processNotifications()
	{
		Runnable task = new Runnable() 
		{
			@Override
			public void run()
			{
				// While the controller is null, each tick does nothing.
				if (mobiController != null)
				{
					VectorResponseEvent evtList = mobiController.getUIEvents();
					
					SettingsResponseEvent mobiWorkSettingsDTOResponseEvent = mobiController.getSettings();
					
					NotificationSettingsDTO notificationSettingsDTO = null;

					if (mobiWorkSettingsDTOResponseEvent != null) 
					{
                        // getSettingsDTO() must be non-null here. notificationSettingsDTO stays
                        // null when there is no settings response, and null is then passed to
                        // every notify call below.
                        notificationSettingsDTO = mobiWorkSettingsDTOResponseEvent.getSettingsDTO().getNotificationSettings();
					}
					
					if (evtList != null)
					{
						Vector evtResponseVector = evtList.getResponse();
						
						if (evtResponseVector != null)
						{
							for (int i = 0; i < evtResponseVector.size(); i++)
							{
								// Every element of the response must be a UIEvent. Any other type
								// throws ClassCastException and ends the polling task.
								UIEvent curEvent = (UIEvent) evtResponseVector.get(i);
								if (curEvent instanceof NotificationListUpdateUIEvent)
								{
									Vector notificationDTOList = ((NotificationListUpdateUIEvent) curEvent).getNotificationList();
									if (notificationDTOList != null)
									{
										for (int notificationIndex = 0; notificationIndex < notificationDTOList.size(); notificationIndex++)
										{
											NotificationDTO notificationDTO = (NotificationDTO) notificationDTOList.get(notificationIndex);
										
											// notify the android system to update the notification bar
											if(notificationIndex == notificationDTOList.size()-1) { notifyStatusBar(notificationDTO, true, notificationSettingsDTO); }
											else { notifyStatusBar(notificationDTO, false, notificationSettingsDTO); }
										}
									}
								}
								else if (curEvent instanceof SyncProgressEvent)
								{
									SyncProgressEvent syncProgressEvent = (SyncProgressEvent) curEvent;
									MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();
									mobiWorkAndroidApplication.setSyncInProgress(syncProgressEvent.isSyncInProgress());
									mobiWorkAndroidApplication.setSyncPercentCompletion(syncProgressEvent.getCompletionPercentage());
									mobiWorkAndroidApplication.setLastSyncCompletionTime(syncProgressEvent.getLastSyncCompletionTime());
								}
								else if (curEvent instanceof EnableGpsNotificationEvent)
								{
									EnableGpsNotificationEvent enableGpsNotificationEvent = (EnableGpsNotificationEvent) curEvent;
									notifyGpsLocationDisabled(notificationSettingsDTO);
								}
								else if (curEvent instanceof SyncErrorNotifyEvent)
								{
									SyncErrorNotifyEvent syncErrorNotifyEvent = (SyncErrorNotifyEvent) curEvent;
									notifySyncError(syncErrorNotifyEvent.getSyncableItem(), notificationSettingsDTO);
								}
								else if (curEvent instanceof OfflineItemNotificationRequestEvent)
								{
									OfflineItemNotificationRequestEvent notificationRequestEvent = (OfflineItemNotificationRequestEvent) curEvent;
									notifySyncItemList(notificationRequestEvent.getSyncItemCount(), notificationRequestEvent.getSyncErrorCount(), notificationSettingsDTO);
								}
								else if (curEvent instanceof OpenTokCallBackendRequestEvent)
								{
									OpenTokCallBackendRequestEvent openTokCallBackendRequestEvent = (OpenTokCallBackendRequestEvent) curEvent;
									final OpenTokCallDTO openTokCall = openTokCallBackendRequestEvent.getOpenTokCall();
									
									notifyOpenTokCall(openTokCallBackendRequestEvent.getOpenTokCall(), notificationSettingsDTO);

									// The poll runs on a scheduler thread, so the activity start
									// is posted to the handler. A service context has no task, so
									// FLAG_ACTIVITY_NEW_TASK is required.
									handler.post(new Runnable() {
										
										@Override
										public void run()
										{
											Context context = getApplicationContext();

								    		Intent intent = new Intent(context, DxTxContactMenuActivity.class);
								    		intent.putExtra("callerId", openTokCall.getCallerId());
								    		intent.putExtra("callerName", openTokCall.getCallerName());
								    		intent.putExtra("callId", openTokCall.getCallId());
								    		
								    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								    		getApplication().startActivity(intent);
										}
									});
									

								}
								else if (curEvent instanceof EntityActionListUpdateUIEvent)
								{
									MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();
									EntityActionListUpdateUIEvent entityActionListUpdateUIEvent = (EntityActionListUpdateUIEvent) curEvent;
									mobiWorkAndroidApplication.setEntityActionList(entityActionListUpdateUIEvent.getEntityActionList());

									mobiController.setEntityActionList(entityActionListUpdateUIEvent.getEntityActionList());
									// persist EntityActionList for later usage
									try
									{
										// A failure to persist is swallowed on purpose. The
										// application and the controller already hold the new
										// list, so it stays in use in memory.
										mobiController.getMobiCacheService().setEntityActionList(entityActionListUpdateUIEvent.getEntityActionList());
									}
									catch (Throwable ex)
									{
									}
								}
								else if (curEvent instanceof BrickDeviceBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Got Lock Device Request from server");
									mobiController.sendAsyncDeviceEvent(42);
									mobiController.setLockStatus(true);
									Context context = getApplicationContext(); 
									PackageManager packageManager = getPackageManager();
									ComponentName disableHostActivityComponentName = new ComponentName(context, DeviceLockActivity.class);
									// The lock activity component is turned on before
									// brickDevice() launches it. The unbrick branch turns it off
									// again. DONT_KILL_APP keeps this process alive across the
									// change.
									packageManager.setComponentEnabledSetting(disableHostActivityComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
									brickDevice();
								}
								else if (curEvent instanceof UnBrickDeviceBackendRequestEvent)
								{
									mobiController.sendAsyncDeviceEvent(43);
									mobiController.setLockStatus(false);
									handler.post(new Runnable() 
									{
										
										@Override
										public void run()
										{
											// Brick and unbrick both post to the same handler, so
											// an unbrick always runs after any brick posted before
											// it. The steps undo brickDevice: stop the task,
											// disable the lock component, re-enable both packages,
											// then show the unlock screen.
											stopBrickDeviceTask();
											Context context = getApplicationContext(); 
											PackageManager packageManager = getPackageManager();
											ComponentName disableHostActivityComponentName = new ComponentName(context, DeviceLockActivity.class);
											packageManager.setComponentEnabledSetting(disableHostActivityComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
											
											try {
												
												PackageManager mPackageManager = getPackageManager();
												// Each package is re-enabled in its own try, so if
												// one package is missing or refused, the other is
												// still handled.
												mPackageManager.setApplicationEnabledSetting("com.android.launcher", PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
											} catch (Throwable t) {
												Log.e(LOG_TAG, "Error in disabling default launcher", t);
											}
											
											try {												
												PackageManager mPackageManager = getPackageManager();
												mPackageManager.setApplicationEnabledSetting("com.google.android.googlequicksearchbox", PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
											} catch (Throwable t) {
												Log.e(LOG_TAG, "Error in disabling default launcher", t);
											}
											
											Intent intent = new Intent(context, DeviceUnLockActivity.class);
							    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							    			getApplication().startActivity(intent);										}
									});
								}
								else if (curEvent instanceof LockDeviceBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Got Lock Device Request from server");
									mobiController.sendAsyncDeviceEvent(46);
									// Password lock is tracked apart from the brick lock set by
									// setLockStatus, so the two states can differ.
									mobiController.setPasswordLockStatus(true);
									lockDevice();

								}
								else if (curEvent instanceof UnlockDeviceBackendRequestEvent)
								{
									mobiController.sendAsyncDeviceEvent(47);
									mobiController.setPasswordLockStatus(false);
									handler.post(new Runnable() 
									{
										
										@Override
										public void run()
										{
											Context context = getApplicationContext(); 
											Intent intent = new Intent(context, DevicePasswordUnLockActivity.class);
							    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							    			getApplication().startActivity(intent);
										}
									});

								}else if (curEvent instanceof ActivateDeviceAdminBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Got Activate Admin Device Request from server");
									mobiController.sendAsyncDeviceEvent(48);
									activateAdmin();

								}else if (curEvent instanceof DeActivateDeviceAdminBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Got Deactivte Admin Device Request from server");
									mobiController.sendAsyncDeviceEvent(49);
									deActivateAdmin();

								}else if(curEvent instanceof DisableSettingsBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Received Disable Device Settings Request from server");
									mobiController.sendAsyncDeviceEvent(50);
									mobiController.setSettingsDisabledStatus(true);
									disableSettings();
								}else if(curEvent instanceof EnableSettingsBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Received Disable Device Settings Request from server");
									mobiController.sendAsyncDeviceEvent(51);
									mobiController.setSettingsDisabledStatus(false);
									enableSettings();
								}
								else if(curEvent instanceof EnableUSBDebuggingBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Received Disable USB Debug from server");
									mobiController.sendAsyncDeviceEvent(57);
									enableUsbDebugging();
								}
								else if(curEvent instanceof DisableUSBDebuggingBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Received Disable USB debugging Request from server");
									mobiController.sendAsyncDeviceEvent(56);
									disableUsbDebugging();
								}
									
							}
						}
					}
				}
		       
			}
		};
		
		
		// Runs first at once, then 500 ms after each run ends, so runs never overlap. An exception
		// that escapes run() cancels all later runs without notice, so every branch below must not
		// throw.
		scheduler.scheduleWithFixedDelay(task, 0L, 500L, TimeUnit.MILLISECONDS);
	}
	
	public void brickDevice()
	{
		handler.post(new Runnable() 
		{
			
			@Override
			public void run()
			{
				Log.d(LOG_TAG, "Atempting to lock the device");
				try {
					
					PackageManager mPackageManager = getPackageManager();
					mPackageManager.setApplicationEnabledSetting("com.android.launcher", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
				} catch (Throwable t) {
					Log.e(LOG_TAG, "Error in disabling default launcher", t);
				}
				
				try {
					
					PackageManager mPackageManager = getPackageManager();
					mPackageManager.setApplicationEnabledSetting("com.google.android.googlequicksearchbox", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
					
				} catch (Throwable t) {
					Log.e(LOG_TAG, "Error in disabling default launcher", t);
				}
				try {
					Context context = getApplicationContext(); 
					Intent intent = new Intent(context, DeviceLockActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 
	    			getApplication().startActivity(intent);
				} catch (Throwable t) {
					Log.e(LOG_TAG, "Error in bricking device", t);
					
				}
				// Called even when starting the lock activity failed, so the brick task always
				// starts once the launcher steps are done.
				startBrickDeviceTask();
			}
		});
	}
	
	public void disableSettings()
	{
		handler.post(new Runnable() 
		{
			@Override
			public void run()
			{
				// The check timer starts before the settings package is disabled, so it still runs
				// if that call throws.
				startCheckDisableSettingsTaskTimer();
				try {
					PackageManager packageManager = getPackageManager();
					packageManager.setApplicationEnabledSetting( "com.android.settings",PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
				} catch (Throwable e) {

					Log.e(LOG_TAG, "disableSettings Log failed", e);
				}
		       
			}

		});

	}
	
	public void enableSettings()
	{
		handler.post(new Runnable() 
		{
			@Override
			public void run()
			{
				// Only Exception is caught here. An Error thrown by this call escapes the posted
				// runnable.
				stopCheckDisableSettingsTaskTimer();
				try {
					PackageManager packageManager = getPackageManager();
					packageManager.setApplicationEnabledSetting( "com.android.settings",PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
				} catch (Exception e) {

					Log.e(LOG_TAG, "enableSetting failed", e);
				}
		       
			}

		});
	}

	public void disableUsbDebugging()
	{
		handler.post(new Runnable() 
		{
			@Override
			public void run()
			{
				try
				{
					// Writing Settings.Global needs WRITE_SECURE_SETTINGS. Without it a
					// SecurityException is thrown, caught and only logged, and ADB_ENABLED stays
					// as it was.
					Settings.Global.putInt(MobiWorkBackgroundService.this.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
				}
				catch (Exception e)
				{
					Log.e(LOG_TAG, "disable Usb Debugging failed", e);
				}
		       
			}

		});
	}
	
	public void enableUsbDebugging()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Settings.Global.putInt(MobiWorkBackgroundService.this.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
				}
				catch (Exception e)
				{
					Log.e(LOG_TAG, "enable USB debugging failed", e);
				}

			}

		});
	}
	
	public void lockDevice()
	{
		handler.post(new Runnable() 
		{
			
			@Override
			public void run()
			{
				Log.d(LOG_TAG, "Atempting to lock the device");
				try {				
					Context context = getApplicationContext(); 
					Intent intent = new Intent(context, DevicePasswordLockActivity.class);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			getApplication().startActivity(intent);
				} catch (Throwable t) {
					Log.e(LOG_TAG, "Error in starting DeviceLockActivity", t);
					
				}
			}
		});
	}
	
	public void activateAdmin()
	{
		handler.post(new Runnable() 
		{
			
			@Override
			public void run()
			{
				Log.d(LOG_TAG, "Atempting to lock the device");
				try {				
					Context context = getApplicationContext(); 
					Intent intent = new Intent(context, DeviceActivateAdminActivity.class);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			getApplication().startActivity(intent);
				} catch (Throwable t) {
					Log.e(LOG_TAG, "Error in starting DeviceLockActivity", t);
					
				}
			}
		});
	}
	
	public void deActivateAdmin()
	{
		handler.post(new Runnable() 
		{
			
			@Override
			public void run()
			{
				Log.d(LOG_TAG, "Atempting to lock the device");
				try {				
					Context context = getApplicationContext(); 
					Intent intent = new Intent(context, DeviceDeactivateAdminActivity.class);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			getApplication().startActivity(intent);
				} catch (Throwable t) {
					Log.e(LOG_TAG, "Error in starting DeviceLockActivity", t);
					
				}
			}
		});
	}
	
	/**
	 * True only when the top activity of the most recent task belongs to another package.
	 */
	public boolean isApplicationInBackgroundMode()
	{
		ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Returns at most the most recent task. An empty list counts as foreground.
		List<ActivityManager.RunningTaskInfo> mList = mActivityManager.getRunningTasks(1);
		boolean background = false;
		if(!mList.isEmpty() && !mList.get(0).topActivity.getPackageName().equals(getApplicationContext().getPackageName())) {
			background = true;
		}
		
		return background;
	}
	
	
	public AndroidLocationService getLocationService()
	{
		return this.locationService;
	}
	
	public void cancelEmergencyCheckin(ParcelableEmergency emergency)
	{
		// The watchdog is cleared first, so a run already in progress skips its start-time update.
		// shutdownNow() drops pending runs and interrupts the current one. A new single-thread
		// pool is made so later check-ins can still be scheduled.
		emregencyWatchDog = null;
		emergencyScheduler.shutdownNow();
		emergencyScheduler = null;
		emergencyScheduler = Executors.newScheduledThreadPool(1);
	}
	
	/**
	 * Schedules repeating check-in notifications for the given emergency. emergencyScheduler must
	 * be non-null. Earlier schedules are not cancelled, so calling this twice leaves two tasks
	 * running.
	 */
	public void createEmergencyCheckin(ParcelableEmergency emergency)
	{
		emregencyWatchDog = emergency;
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				// Every run uses the same id, so each notification replaces the one before.
				int HELLO_ID = 335235;
				Notification notification = new Notification();
				int imageResourceId = R.drawable.notifications_30x28_over;
				notification.icon = imageResourceId;
				String notificationBody = emergency.getMessage();
				final Intent emptyIntent = new Intent(getApplicationContext(), EmergencyTabActivity.class);
				emptyIntent.putExtra("emergency", emergency);
				notification.tickerText = notificationBody;
				notification.when = System.currentTimeMillis();
				// PendingIntent to launch activity if the user selects this notification
				PendingIntent pendingIntent = PendingIntent.getActivity(MobiWorkBackgroundService.this, 0, emptyIntent, 0);

				Notification.Builder builder = new Notification.Builder(MobiWorkBackgroundService.this);
				
				builder.setAutoCancel(false);
				builder.setTicker(notificationBody);
				builder.setContentTitle(getResources().getString(R.string.notification_title));
				builder.setContentText(notificationBody);
				builder.setSmallIcon(imageResourceId);
				builder.setContentIntent(pendingIntent);
				builder.setOngoing(true);
				builder.setNumber(HELLO_ID);
				builder.build();
				
				Notification myNotication = builder.getNotification();
		    	// FLAG_NO_CLEAR together with setOngoing(true) stops the user from clearing it. It
		    	// stays until it is cancelled by id.
		    	myNotication.flags = myNotication.flags |  Notification.FLAG_NO_CLEAR;
			    myNotication.defaults = myNotication.defaults | Notification.DEFAULT_SOUND; // Default sound
			    myNotication.defaults |= Notification.DEFAULT_VIBRATE; // Vibration
			    myNotication.defaults |= Notification.DEFAULT_LIGHTS; // red light on phones
			
				notificationManager.notify(HELLO_ID, myNotication);
			
				if(emregencyWatchDog!=null)
				{
					// Marks when the latest notification was shown, but only while this emergency
					// is still the active watchdog.
					emregencyWatchDog.setStartTime(System.currentTimeMillis());
				}
			}
		};
		// frequency is given in minutes, the scheduler runs in seconds
		long delay = emergency.getFrequency() * 60;
		// A frequency of 0 or less gives a delay of 0 or less, and scheduleWithFixedDelay then
		// throws IllegalArgumentException.
		emergencyScheduler.scheduleWithFixedDelay(task, delay, delay, TimeUnit.SECONDS);
	}
}
