package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.MobiWorkHomeActionReciever;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.services.RemoteBackgroundServiceInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 *  Lock screen of the device. Swallows key presses and keeps the
 *  status bar and recent apps closed while it has no focus.
 */
public class DeviceLockActivity extends Activity implements View.OnClickListener {

	protected static final LogService logService = AndroidLogFactory.getLogService();
	private String LOG_TAG = BaseActivity.class.getName();
	private static final int VIEW_IMEI_DIALOG_ID = 234;


	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	private Handler windowCloseHandler = new Handler();
	Handler collapseNotificationHandler;
	boolean currentFocus;
	boolean isPaused;
	RemoteBackgroundServiceInterface service;

	private TextView versionText;
	private TextView imeiText;
	private TextView iccidText;

	/**
	 * The service is created lazily on first use. The removal runs off the main thread, and any
	 * failure is only logged, so the caller never learns of it.
	 */
	public void removeCache() {
		if (service == null) {
			service = new RemoteBackgroundServiceInterface(DeviceLockActivity.this);
		}
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params){
				try {
					service.getInterface().removeCache();
				} catch (Exception e) {
					Log.e("DeviceLockActivity", "Error in syncing ", e);
				}
				return null;
			}
		}.execute();
	}

	@Override
	/*    @see Android Activity's onCreate() functionality
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {

		LOG_TAG = getClass().getName();
		logService.debug(LOG_TAG, "Entry onCreate() ");

		super.onCreate(savedInstanceState);

        //remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		//remove notification bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.lock_digicellel);

		gestureDetector = new GestureDetector(new SwipeGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		
		logService.debug(LOG_TAG, "Exit onCreate()");
		
		
		
		
		TextView addressText = (TextView)findViewById(R.id.about_digicel_lock_text2);
		addressText.setText(
				Html.fromHtml("Please return this tablet to any of the below " +
						"<font color='#EE3224'>Northwind</font>"+
						" locations as unauthorized possession is punishable by law:"));

		imeiText = (TextView)findViewById(R.id.about_digicel_lock_text_imei);
		iccidText = (TextView)findViewById(R.id.about_digicel_lock_text_iccid);
		// IMEI and ICCID stay hidden until the track text is tapped. The tap fills both from the
		// telephony service, shows them and clears the cache.
		imeiText.setVisibility(View.GONE);
		iccidText.setVisibility(View.GONE);

		TextView trackText = (TextView)findViewById(R.id.about_track_text);
		if (trackText != null) {
			trackText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TelephonyManager  telephonyManager = (TelephonyManager)
							getSystemService(Context.TELEPHONY_SERVICE);
					imeiText.setText("IMEI:    "+telephonyManager.getDeviceId());
					iccidText.setText("ICCID:  "+telephonyManager.getSimSerialNumber());
					imeiText.setVisibility(View.VISIBLE);
					iccidText.setVisibility(View.VISIBLE);
					removeCache();
				}
			});
		}
		
		if (Build.VERSION.SDK_INT >= 8) {
			int uiOptions = 8;
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		} 
	}

	public void removeImeiDialog() {
		removeDialog(VIEW_IMEI_DIALOG_ID);
	}

	
	protected Dialog  onCreateDialog(int id) {

		// Only VIEW_IMEI_DIALOG_ID builds a dialog here; every other id goes to the superclass.
		if (id == VIEW_IMEI_DIALOG_ID) {
			
			final Dialog dialog = new Dialog(this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.view_imei_dialog);			
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			dialog.getWindow().setLayout(
					WindowManager.LayoutParams.WRAP_CONTENT, 
					WindowManager.LayoutParams.WRAP_CONTENT);
	
			final MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
	
			TextView imeiTextDialog = (TextView)dialog.findViewById(R.id.imei_text);
			TextView iccidTextDialog = (TextView)dialog.findViewById(R.id.iccid_text);
	
			TelephonyManager  telephonyManager = (TelephonyManager)
					getSystemService(Context.TELEPHONY_SERVICE);
			imeiTextDialog.setText(telephonyManager.getDeviceId());
			iccidTextDialog.setText(telephonyManager.getSimSerialNumber());

			Button doneButton = (Button)dialog.findViewById(
					R.id.imei_dialog_close);
	
			// Both Done and cancel remove the dialog instead of just hiding it. The next show then
			// builds it again and re-reads IMEI and ICCID.
			doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					removeImeiDialog();
				}
			});
			
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog1) {
					removeImeiDialog();
				}
			});
			
			return dialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onDestroy() {

		logService.debug(LOG_TAG, "Entry Destroy()");

		//get activity manager service
		ActivityManager am = (ActivityManager) getSystemService (ACTIVITY_SERVICE);
		//get last 30 tasks
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(30);
		// Up to 30 tasks are requested, but only the top task's activity count is logged, and only
		// when the list is non-empty.
		if ((taskInfo != null)&&(taskInfo.size()>0))
		{
			int numActivities = taskInfo.get(0).numActivities;
			logService.debug(LOG_TAG,"NumActivities:"+numActivities);
		}
	
		super.onDestroy();

		logService.debug(LOG_TAG, "Exit Destroy()");
	}


	/**
	 * Gesture listener that does not consume flings.
	 */
	private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {


		/**
		 * Returning false leaves flings unconsumed, so they pass on to other handlers.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		    return false;

		}
	}


	/**
	 * Losing focus means something is drawn over the lock screen. After 30 ms the recents screen
	 * is closed if it is on top. System dialogs are asked to close, and the status bar collapse
	 * loop starts.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		this.currentFocus = hasFocus;
		
		if (currentFocus == false ) {
			

			windowCloseHandler.postDelayed(windowCloserRunnable, 30);
			
			sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			collapseNow();
		}
	}

	/**
	 * Setting isPaused stops the collapse loop at its next check.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isPaused =  true;
	}

	/**
	 * Clearing isPaused lets the collapse loop run again on the next focus loss. The home receiver
	 * is re-enabled on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		enableBroadcastReceiver();
	}

	public void enableBroadcastReceiver() {
		ComponentName receiver = new ComponentName(this, MobiWorkHomeActionReciever.class);
		PackageManager pm = getPackageManager();

		// DONT_KILL_APP keeps the app process alive while the receiver's state changes.
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
		Log.d(LOG_TAG, "ENABLED HOME broadcast receiver");
	}

	public void disableBroadcastReceiver(View view) {
		ComponentName receiver = new ComponentName(this, MobiWorkHomeActionReciever.class);
		PackageManager pm = getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
		Log.d(LOG_TAG, "DISABELD HOME broadcast receiver");
	}


	/**
	 * The loop starts only while the screen is unfocused and not paused. The first run waits 300
	 * ms; after that it repeats every 100 ms for as long as both conditions still hold.
	 */
	public void collapseNow() {
		if (collapseNotificationHandler == null) {
			collapseNotificationHandler = new Handler();
		}
		if (currentFocus == false && isPaused == false) {
			collapseNotificationHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Collapse the status bar through the hidden StatusBarManager API
					Object statusBarService    = getSystemService("statusbar");
					Class statusBarClass    = null;
					Method collapse = null;
					try {
						statusBarClass = Class.forName("android.app.StatusBarManager");
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					if (statusBarClass != null ) {

						try {
							// Above API level 16 the method is collapsePanels; older levels use
							// collapse.
							if( Build.VERSION.SDK_INT > 16 )
								collapse = statusBarClass.getMethod("collapsePanels");
							else
								collapse = statusBarClass.getMethod("collapse");
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						}

						// A missing class or method, or a failed call, only prints a stack trace.
						// The loop below still reschedules itself.
						if (collapse != null ) {
							collapse.setAccessible(true);
							try {
								collapse.invoke(statusBarService);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}

						}
					}
					if (currentFocus == false && isPaused == false) {
						collapseNotificationHandler.postDelayed(this, 100);
					}                                               
				}

				
			}, 300);
		}
	}

	private Runnable windowCloserRunnable = new Runnable() {
		
		// Only the top activity of the most recent task is checked. Nothing happens unless it is
		// the system recents screen.
		public void run() {
			ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			
			if (componentInfo != null && componentInfo.getClassName().equals("com.android.systemui.recent.RecentsActivity")) {
				toggleRecents();
			}
		}
	};

	private void toggleRecents() {
		
		Intent closeRecents = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
		// EXCLUDE_FROM_RECENTS keeps this toggle intent from adding an entry to the recents list.
		closeRecents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		ComponentName recents = new ComponentName("com.android.systemui", "com.android.systemui.recent.RecentsActivity");
		closeRecents.setComponent(recents);
		this.startActivity(closeRecents);
	}


	@Override
	public void onClick(View v) {
		
		
	}
	/**
	 * Every key press and long press is reported as handled without calling the superclass, so no
	 * key reaches the default Activity handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	return true;	    
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
	    return true;
	}
}
