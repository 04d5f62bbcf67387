package com.quavavia.devices.android.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.quavavia.device.common.MobiController;
import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.StartApp;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.ui.activities.AboutDigiTrackELActivity;
import com.quavavia.devices.android.ui.activities.DeviceActivateAdminActivity;
import com.quavavia.devices.android.ui.activities.DeviceDeactivateAdminActivity;
import com.quavavia.devices.android.ui.activities.DeviceLockActivity;
import com.quavavia.devices.android.ui.activities.DevicePasswordLockActivity;
import com.quavavia.devices.android.ui.activities.DevicePasswordUnLockActivity;
import com.quavavia.devices.android.ui.activities.DeviceUnLockActivity;
import com.quavavia.devices.android.ui.activities.MainActivity;
import com.quavavia.devices.android.ui.activities.MenuListViewUtil;
import com.quavavia.devices.android.widget.AndroidAdmin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.TimerTask;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * Jobs V1 to V6: commands and configuration the server holds for the device reach it in the
 * heartbeat reply (the heartbeat timer task's run), as the program joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdminTest {
	private AppHost host;

	@After
	public void end() {
		if (host != null) {
			host.stop();
		}
	}

	/** Starts the app against the stand-in (data: null or a data dir) and logs the demo user in. */
	static AppHost login(String data) throws Exception {
		AppHost host = new AppHost(data);
		host.launch();
		host.follow();
		assertTrue(StartApp.logIn(host, "demo@example.com", "demo") instanceof MainActivity);
		return host;
	}

	static MobiController controller(AppHost host) {
		ServiceController<?> service = ReflectionHelpers.getField(host, "service");
		return ReflectionHelpers.getField(service.get(), "mobiController");
	}

	/** The server queues the reply elements (null: none); the heartbeat timer's next run fetches them. */
	static void heartbeat(AppHost host, String elements) {
		if (elements != null) {
			backend.Backend.push(elements);
		}
		((TimerTask) ReflectionHelpers.getField(controller(host), "heartbeatTimerTask")).run();
	}

	/** Runs the main looper until the condition holds (the service polls its events every 500 ms), at most 15 s. */
	static void await(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		AppHost.settle();
		assertTrue(what, done.getAsBoolean());
	}

	/** Whether a record of the stand-in's store holds the text. */
	static boolean serverHolds(String store, String text) {
		return backend.Backend.records(store).toString().contains(text);
	}

	private String label(int feature) {
		return host.app.getString(MenuListViewUtil.deviceFeatureStringArray[feature]);
	}

	private String persisted(String key) {
		return controller(host).getPersistenceService().getPersistedValue(key);
	}

	/** The class of the next activity the app started, or null. */
	private String started() {
		Intent i = shadowOf(host.app).peekNextStartedActivity();
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}

	private void install(String... packages) {
		for (String p : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = p;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = p;
			shadowOf(host.app.getPackageManager()).installPackage(info);
		}
	}

	private int enabled(String pkg) {
		return host.app.getPackageManager().getApplicationEnabledSetting(pkg);
	}

	@Test
	public void v1KioskLockAndPasswordLockAndTheirUnlocks() throws Exception {
		host = login(null);
		install("com.android.launcher", "com.google.android.googlequicksearchbox");
		PackageManager pm = host.app.getPackageManager();
		ComponentName lockScreen = new ComponentName(host.app, DeviceLockActivity.class);

		heartbeat(host, "<cmd>LOCK_DEVICE</cmd>");
		await("lock screen started", () -> DeviceLockActivity.class.getName().equals(started()));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(lockScreen));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabled("com.android.launcher"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabled("com.google.android.googlequicksearchbox"));
		assertEquals("1", persisted("APP_LOCK_STATUS"));
		assertTrue(host.follow() instanceof DeviceLockActivity);
		await("server told of the lock", () -> serverHolds("deviceEvent", "type=\"42\""));

		heartbeat(host, "<cmd>UNLOCK_DEVICE</cmd>");
		await("unlock screen started", () -> DeviceUnLockActivity.class.getName().equals(started()));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(lockScreen));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled("com.android.launcher"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled("com.google.android.googlequicksearchbox"));
		assertEquals("0", persisted("APP_LOCK_STATUS"));

		// the password lock locks the screen through the device admin rights
		shadowOf((DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(host.app, AndroidAdmin.class));
		shadowOf(host.app).clearNextStartedActivities();
		heartbeat(host, "<cmd>LOCK_PASSWORD_DEVICE</cmd>");
		await("password lock started", () -> DevicePasswordLockActivity.class.getName().equals(started()));
		assertEquals("1", persisted("APP_PASSWORD_LOCK_STATUS"));
		host.follow();
		assertTrue(((KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());

		heartbeat(host, "<cmd>UNLOCK_PASSWORD_DEVICE</cmd>");
		await("password unlock started", () -> DevicePasswordUnLockActivity.class.getName().equals(started()));
		assertEquals("0", persisted("APP_PASSWORD_LOCK_STATUS"));
		host.follow();
		assertTrue(host.texts().toString(), host.texts().toString().contains("device unlocked"));
	}

	@Test
	public void v1KioskLockReachesTheDeviceAfterTheSystemRestartsTheServiceWithoutAnIntent() throws Exception {
		host = login(null);
		// the process goes; the system restarts the sticky service, handing it no intent
		host.close();
		ServiceController<MobiWorkBackgroundService> restarted = Robolectric.buildService(MobiWorkBackgroundService.class).create();
		restarted.get().onStartCommand(null, 0, 2);
		ReflectionHelpers.setField(host, "service", restarted);
		heartbeat(host, "<cmd>LOCK_DEVICE</cmd>");
		await("lock screen started", () -> DeviceLockActivity.class.getName().equals(started()));
	}

	@Test
	public void v2DeviceAdminSettingsAppAndUsbDebugging() throws Exception {
		host = login(null);
		install("com.android.settings");
		DevicePolicyManager dpm = (DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName admin = new ComponentName(host.app, AndroidAdmin.class);

		heartbeat(host, "<cmd>ACTIVATE_DEVICE_ADMIN</cmd>");
		await("admin activation started", () -> DeviceActivateAdminActivity.class.getName().equals(started()));
		Activity activate = host.follow();
		// the app asks the system to add it as device admin; the user grants it
		Intent ask = shadowOf(activate).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		shadowOf(dpm).setActiveAdmin(admin);
		shadowOf(host.app).clearNextStartedActivities();
		shadowOf(activate).receiveResult(ask, Activity.RESULT_OK, null);
		assertTrue(host.follow() instanceof AboutDigiTrackELActivity);
		assertTrue(host.texts().toString(), host.texts().toString().contains("device admin " + host.app.getString(R.string.general_on)));

		heartbeat(host, "<cmd>DEACTIVATE_DEVICE_ADMIN</cmd>");
		await("admin deactivation started", () -> DeviceDeactivateAdminActivity.class.getName().equals(started()));
		host.follow();
		assertFalse(dpm.isAdminActive(admin));
		assertTrue(host.follow() instanceof AboutDigiTrackELActivity);

		heartbeat(host, "<cmd>DISABLE_SETTINGS,DISABLE_USB_DEBUG</cmd>");
		await("settings disabled", () -> enabled("com.android.settings") == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
				&& Settings.Global.getInt(host.app.getContentResolver(), Settings.Global.ADB_ENABLED, -1) == 0);
		assertEquals("1", persisted("SETTINGS_DISABLED_STATUS"));

		heartbeat(host, "<cmd>ENABLE_SETTINGS,ENABLE_USB_DEBUG</cmd>");
		await("settings enabled", () -> enabled("com.android.settings") == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
				&& Settings.Global.getInt(host.app.getContentResolver(), Settings.Global.ADB_ENABLED, -1) == 1);
		assertEquals("0", persisted("SETTINGS_DISABLED_STATUS"));
	}

	@Test
	public void v3RemoteLocationControl() throws Exception {
		host = login(null);
		LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		heartbeat(host, "<cmd>TURN_OFF_GPS_LOC</cmd>");
		assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		heartbeat(host, "<cmd>TURN_ON_GPS_LOC</cmd>");
		assertFalse(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

		heartbeat(host, "<cmd>DISABLE_GPS</cmd>");
		// (switching the provider itself needs system rights this Android no longer grants an app)
		await("gps on demand off", () -> "false".equals(persisted("remoteGpsOnDemand")));
		heartbeat(host, "<cmd>ENABLE_GPS</cmd>");
		await("gps on demand on", () -> "true".equals(persisted("remoteGpsOnDemand")));
		await("server told", () -> serverHolds("deviceEvent", "type=\"40\"") && serverHolds("deviceEvent", "type=\"38\""));

		// the server asks where the device is: each request gets a fresh fix, sent as a geo tag
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		for (int i = 1; i <= 5; i++) {
			int listening = shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
			heartbeat(host, "<cmd>REQUEST_LOC</cmd>");
			await("fix asked for", () -> shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size() > listening);
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(40 + i);
			fix.setLongitude(-88.5);
			fix.setAccuracy(5);
			fix.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(LocationManager.GPS_PROVIDER, fix);
			String at = "la=\"" + (40 + i) + ".0\" lo=\"-88.5\"";
			await("geo tag sent", () -> serverHolds("geoTag", at));
		}

		// the location mode the server sets: kept, and the heartbeat follows its interval
		heartbeat(host, "<lMode type=\"1\" usebh=\"false\" hbInterval=\"5\"/>");
		await("heartbeat every 5 min", () -> controller(host).getCurrentHbIntervalInMin() == 5);
		assertEquals("1", persisted("locationMode"));
		assertEquals("5", persisted("hbInterval"));
	}

	@Test
	public void v4ReinstallAndCrashCommandsAreReportedAndRefreshTheCache() throws Exception {
		host = login(null);
		List<Boolean> installs = new Vector<Boolean>();
		host.app.getPackageManager().getPackageInstaller().registerSessionCallback(new PackageInstaller.SessionCallback() {
			public void onCreated(int id) {
			}

			public void onBadgingChanged(int id) {
			}

			public void onActiveChanged(int id, boolean active) {
			}

			public void onProgressChanged(int id, float progress) {
			}

			public void onFinished(int id, boolean success) {
				installs.add(success);
			}
		});
		// the app's package and its crash package are downloaded from the server it was pointed at and installed
		// through the package installer; one command a heartbeat, since the host's package installer hands out
		// session ids unsafely to installs running at once
		heartbeat(host, "<cmd>REINSTALL</cmd>");
		await("app package installed", () -> installs.size() == 1);
		heartbeat(host, "<cmd>CRASH_DEVICE</cmd>");
		await("server told", () -> serverHolds("deviceEvent", "type=\"37\"") && serverHolds("deviceEvent", "type=\"53\""));
		await("packages installed", () -> installs.size() == 2);
		assertEquals(List.of(true, true), installs);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/android/MobiWork.apk")), Files.readAllBytes(new File(host.app.getFilesDir(), "MobiWork.apk").toPath()));
		// the cache is pulled again from the server
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) host.app;
		await("cache reloaded", () -> app.getSyncPercentCompletion() == 100 && !app.isSyncInProgress());
	}

	@Test
	public void v5RemoteMaintenance() throws Exception {
		host = login(null);
		// the device's carrier is AT&T
		shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("AT&T");
		heartbeat(host, "<cmd>REFRESH_DBG,TURN_ON_R_LOG</cmd>");
		assertTrue(controller(host).getLogService().isRemoteLogging());
		await("device info sent, its carrier as named", () -> serverHolds("deviceInfo", "carrier=\"AT&amp;T\""));
		// while it is on, the log kept meanwhile goes up with the next heartbeat
		heartbeat(host, null);
		await("remote log sent", () -> serverHolds("remoteLog", "HeartBeat"));
		heartbeat(host, "<cmd>TURN_OFF_R_LOG</cmd>");
		assertFalse(controller(host).getLogService().isRemoteLogging());
	}

	@Test
	public void v6ConfigurationPushesAreKeptAndShown() throws Exception {
		host = login(null);
		heartbeat(host, "<deviceFeatures featureOrder=\"0,19,5,8,1\" privateLabel=\"\"/>"
				+ "<entityPreferences><entityPreference type=\"1\" singular=\"Job\" plural=\"Jobs\"/></entityPreferences>"
				+ "<bh><wd day=\"2\"><sh>8</sh><sm>0</sm><eh>17</eh><em>30</em></wd></bh>");
		assertEquals("0,19,5,8,1", persisted("featureOrder"));
		assertEquals(17, controller(host).getBusinessHours().getBusinessHoursDayList().get(0).getEndHour());
		// the next start shows the pushed home menu, work orders under the pushed name
		host.close();
		host.launch();
		Activity main = host.follow();
		assertTrue(main instanceof MainActivity);
		int[] slots = {R.id.main_text_wo, R.id.main_text_schedule, R.id.main_text_customers, R.id.main_text_tasks};
		String[] labels = {label(19), label(5), label(8), "Jobs"};
		for (int i = 0; i < slots.length; i++) {
			assertEquals(labels[i], ((TextView) main.findViewById(slots[i])).getText().toString());
		}
	}
}
