package com.quavavia.devices.android.services.model.services.device;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quavavia.device.common.CommonVersion;
import com.quavavia.device.common.DeviceInfo;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.system.DeviceInfoService;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.TimeZone;

/**
 * DeviceInfoService on Android: device details from Build, the telephony and package managers,
 * the battery level from the battery broadcasts (kept while started), the Wi-Fi radio, and an app
 * restart through the alarm manager.
 */
public class AndroidDeviceInfoService implements DeviceInfoService {
	private static final String LOG_TAG = AndroidDeviceInfoService.class.getName();
	private static final LogService logService = AndroidLogFactory.getLogService();

	private final Context context;
	private int batteryLevel = -1;

	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			batteryLevel = toPercent(intent);
		}
	};

	public AndroidDeviceInfoService(Context context) {
		this.context = context;
	}

	// Battery level in percent from an ACTION_BATTERY_CHANGED intent, -1 when unknown.
	private static int toPercent(Intent intent) {
		if (intent == null) {
			return -1;
		}
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		return (level < 0 || scale <= 0) ? -1 : level * 100 / scale;
	}

	/** Starts following the battery level; the sticky broadcast gives the current one at once. */
	@Override
	public void start() {
		batteryLevel = toPercent(context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
	}

	@Override
	public void stop() {
		try {
			context.unregisterReceiver(batteryReceiver);
		} catch (IllegalArgumentException e) {
			logService.warn(LOG_TAG, "Battery receiver was not registered");
		}
		batteryLevel = -1;
	}

	/**
	 * Restarts the app in a second: silently as the background service alone, else through the
	 * launcher activity. The current process is ended.
	 */
	@Override
	public void restartApp(boolean silent) {
		PendingIntent restart;
		if (silent) {
			restart = PendingIntent.getService(context, 0, new Intent(context, MobiWorkBackgroundService.class), PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			restart = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_CANCEL_CURRENT);
		}
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restart);
		Process.killProcess(Process.myPid());
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		DeviceInfo info = new DeviceInfo();
		PackageManager pm = context.getPackageManager();
		info.setOs("Android");
		info.setOsVersion(Build.VERSION.RELEASE);
		info.setMake(Build.MANUFACTURER);
		info.setModel(Build.MODEL);
		info.setDeviceName(Build.DEVICE);
		info.setTimeZone(TimeZone.getDefault().getID());
		info.setBatteryLevel(getBatteryLevel());
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		info.setTotalFlashSize((int) (stat.getTotalBytes() / (1024 * 1024)));
		info.setHasCamera(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY));
		info.setHasGps(pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS));
		info.setHasGpsNetwork(pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK));
		info.setHasLocation(pm.hasSystemFeature(PackageManager.FEATURE_LOCATION));
		info.setHasSms(pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
		info.setHasMicrophone(pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE));
		info.setIsSystemApp((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0);
		info.setCommonVersion(CommonVersion.VERSION);
		try {
			info.setAppVersion(pm.getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			logService.warn(LOG_TAG, "No package info: " + e);
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			info.setCarrier(tm.getNetworkOperatorName());
			// The identifiers need the phone state permission (and a privileged app on Android 10+).
			try {
				info.setPhoneNumber(tm.getLine1Number());
				info.setImei(tm.getImei());
				info.setSimIccid(tm.getSimSerialNumber());
			} catch (SecurityException e) {
				logService.warn(LOG_TAG, "Phone identifiers not readable: " + e.getMessage());
			}
		}
		return info;
	}

	/** Battery level in percent; read from the sticky broadcast when not started. */
	@Override
	public int getBatteryLevel() {
		if (batteryLevel < 0) {
			return toPercent(context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
		}
		return batteryLevel;
	}

	/** WLAN asks the Wi-Fi radio; the mobile radios (GPRS, CDMA, IDEN) are on unless airplane mode is. */
	@Override
	public boolean isRadioOn(String radioName) {
		if (DeviceInfo.WLAN.equals(radioName)) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return wifi != null && wifi.isWifiEnabled();
		}
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 0;
	}

	/** Apps may switch the Wi-Fi radio on only before Android 10. */
	@Override
	public boolean canTurnOnRadio() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
	}

	@Override
	public boolean turnOnRadio() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return canTurnOnRadio() && wifi != null && wifi.setWifiEnabled(true);
	}
}
