package com.quavavia.devices.android.jobs;

import static com.quavavia.devices.android.jobs.DeviceAdminTest.await;
import static com.quavavia.devices.android.jobs.DeviceAdminTest.controller;
import static com.quavavia.devices.android.jobs.DeviceAdminTest.heartbeat;
import static com.quavavia.devices.android.jobs.DeviceAdminTest.login;
import static com.quavavia.devices.android.jobs.DeviceAdminTest.serverHolds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.api.client.ApiClientService;
import com.quavavia.device.common.api.client.ApiResponseContext;
import com.quavavia.device.common.api.model.GeoLocation;
import com.quavavia.device.common.api.model.LastKnownLocation;
import com.quavavia.device.common.api.model.MobiSession;
import com.quavavia.device.common.api.model.MobiUser;
import com.quavavia.device.common.api.model.PoiLocation;
import com.quavavia.device.common.api.model.UserLocationData;
import com.quavavia.device.common.dto.PoiStatusDTO;
import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.StartApp;
import com.quavavia.devices.android.extension.MwApiWrapper;
import com.quavavia.devices.android.extension.MwApiWrapperInerface;
import com.quavavia.devices.android.services.MobiFirebaseMessagingService;
import com.quavavia.devices.android.ui.activities.AddCustomerActivity;
import com.quavavia.devices.android.ui.activities.AlphabeticalCustomerListActivity;
import com.quavavia.devices.android.ui.activities.MainActivity;
import com.quavavia.devices.android.ui.activities.MenuListViewUtil;
import com.quavavia.devices.android.ui.activities.ProductMenuActivity;
import com.quavavia.devices.android.ui.activities.StatusActivity;
import com.quavavia.devices.android.ui.activities.TimeTrackingActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.Vector;

/** Jobs W1 to W5: the timers, the offline queue, the first cache download, push messages and the SDK for a host app. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	private AppHost host;
	private MwApiWrapper wrapper;

	@After
	public void end() {
		if (wrapper != null) {
			wrapper.stop();
		}
		if (host != null) {
			host.stop();
		}
		backend.Backend.stop();
	}

	/** Runs one of the controller's timer tasks, as its timer would. */
	private void timer(String field) {
		((TimerTask) ReflectionHelpers.getField(controller(host), field)).run();
	}

	/** The stand-in's reply to a call (path after /api/device/, no .html) made with the token. */
	private static String call(String token, String path, String body) throws Exception {
		String port = System.getProperty("bg.port");
		HttpURLConnection c = (HttpURLConnection) new URL("https://localhost:" + port + "/api/device/" + (token == null ? "" : token + "/") + path + ".html").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private AppHost start(String data) throws Exception {
		host = login(data);
		System.setProperty("bg.port", controller(host).getOnpremiseRedirectPort());
		return host;
	}

	@Test
	public void w1HeartbeatUploadsTheCollectedFixAndKeepsItWhileTheServerIsUnreachable() throws Exception {
		// the client has a rule for users leaving its depot (300 m around 39.5,-89.25)
		java.nio.file.Path xml = java.nio.file.Paths.get(SessionTest.data(null), "backend.xml");
		java.nio.file.Files.writeString(xml, java.nio.file.Files.readString(xml).replaceAll("(<clientSettings [^>]*)/>", "$1><mobiRules><mobiRule id=\"91\" type=\"71\" name=\"Left depot\"><propertyMap>"
				+ "<property name=\"LATITUDE\" value=\"39.5\"/><property name=\"LONGITUDE\" value=\"-89.25\"/><property name=\"RADIUS\" value=\"300\"/></propertyMap></mobiRule></mobiRules></clientSettings>"));
		start(xml.getParent().toString());
		MobiController mc = controller(host);
		// the server ends the session: the heartbeat asks for a login, and the next user's login lists none of the first one's customer actions
		heartbeat(host, "<entityActionList><entityAction id=\"62\" actionTypeId=\"12\" typeId=\"2\" name=\"Swap meter\"/></entityActionList>");
		await("actions held", () -> mc.getEntityActionList() != null);
		call(mc.getTokenId(), "user/logout", "<r/>");
		// the sync timer runs on the heartbeat's schedule, so its pass is under way when the heartbeat's answer comes
		timer("syncTask");
		heartbeat(host, null);
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		await("login asked", () -> shadowOf(nm).getNotification(1956) != null);
		host.screen.startActivity(shadowOf(shadowOf(nm).getNotification(1956).contentIntent).getSavedIntent());
		host.follow();
		StartApp.logIn(host, "dispatch@example.com", "dispatch");
		host.key(KeyEvent.KEYCODE_MENU);
		SessionTest.tap(host.screen.findViewById(R.id.slideMenu), host.app.getString(MenuListViewUtil.deviceFeatureStringArray[2]));
		host.follow();
		CustomerAssetTest.row(host, R.id.customer_list, "Acme Plumbing");
		host.follow();
		assertFalse(host.describe(), host.texts().contains("Swap meter"));
		LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		heartbeat(host, "<cmd>TURN_ON_GPS_LOC</cmd>");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.5);
		fix.setLongitude(-89.25);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(LocationManager.GPS_PROVIDER, fix);
		AppHost.settle();
		timer("locationsCollectionTimerTask");

		// the network is gone: the fix stays queued and the connection is marked bad
		String port = mc.getOnpremiseRedirectPort();
		mc.setOnpremiseRedirectPort("1");
		timer("heartbeatTimerTask");
		assertTrue(mc.isNetworkConnectionBad());
		mc.setOnpremiseRedirectPort(port);
		timer("heartbeatTimerTask");
		assertFalse(mc.isNetworkConnectionBad());
		String lkl = call(mc.getTokenId(), "lastKnownLocation", "<lkl/>");
		assertTrue(lkl, lkl.contains("lt=\"39.5\"") && lkl.contains("ln=\"-89.25\""));

		// the user, in the depot, drives off: the server hears that the rule's area was left
		timer("locationsMobiRuleProcessingTimerTask");
		await("in the depot", () -> mc.getMobiCacheService().getMobiRuleInProgress(91) != null);
		fix.setLatitude(39.6);
		fix.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 120000000000L);
		shadowOf(lm).simulateLocation(LocationManager.GPS_PROVIDER, fix);
		AppHost.settle();
		timer("locationsCollectionTimerTask");
		await("left the depot", () -> { timer("locationsMobiRuleProcessingTimerTask"); return serverHolds("mobiRuleEvent", "mobiRuleId=\"91\""); });
	}

	@Test
	public void w2OfflineQueueIsCountedHeldBackAndSentByTheServersSyncCommand() throws Exception {
		start(SessionTest.data("0,1,3,2,5,18,8,10,13,14"));
		// the user goes offline and adds a customer: it is queued
		host.key(KeyEvent.KEYCODE_MENU);
		SessionTest.tap(host.screen.findViewById(R.id.slideMenu), host.app.getString(MenuListViewUtil.deviceFeatureStringArray[18]));
		host.screen.startActivity(new Intent(host.screen, AddCustomerActivity.class));
		host.follow();
		((TextView) host.screen.findViewById(R.id.add_customer_cname)).setText("Queued Pumps");
		((TextView) host.screen.findViewById(R.id.add_customer_fname)).setText("Ann");
		((TextView) host.screen.findViewById(R.id.wo_add_address1)).setText("1 Main St");
		((TextView) host.screen.findViewById(R.id.wo_add_city)).setText("Springfield");
		((Spinner) host.screen.findViewById(R.id.add_customer_location)).setSelection(0);
		((Spinner) host.screen.findViewById(R.id.geo_code_spinner)).setSelection(2);
		AppHost.settle();
		if (SessionTest.find(host.screen.getWindow().getDecorView(), host.app.getString(R.string.icon_text_add)) == null) {
			host.screen.findViewById(R.id.icon_status).performClick();
		}
		SessionTest.tap(host.screen.getWindow().getDecorView(), host.app.getString(R.string.icon_text_add));
		assertEquals(host.app.getString(R.string.customer_saved_local_msg), SessionTest.toast());

		// the offline items timer tells the user, and the notification opens the status screen
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		timer("offlineTask");
		await("queue notified", () -> offlineNotification(nm) != null);
		Notification n = offlineNotification(nm);
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(" 1 " + host.app.getString(R.string.offline_items) + " "));
		assertEquals(StatusActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// the sync timer holds it back while offline; the server's SYNC_DEVICE sends it
		timer("syncTask");
		assertFalse(serverHolds("customer", "Queued Pumps"));
		heartbeat(host, "<cmd>SYNC_DEVICE</cmd>");
		await("customer sent", () -> serverHolds("customer", "Queued Pumps"));
	}

	private Notification offlineNotification(NotificationManager nm) {
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).endsWith(host.app.getString(R.string.offline_items_found))) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void w3FirstDownloadLetsTheAppWorkWithoutTheServerAfterARestart() throws Exception {
		long now = System.currentTimeMillis();
		start(CustomerAssetTest.data("<seed store=\"customer\"><customer id=\"601\" name=\"Harbor Bakery\" type=\"1\"><ct id=\"603\" fn=\"Bo\" ln=\"Ray\"/></customer></seed>"
				+ "<seed store=\"wo\"><wo id=\"602\" number=\"WO-602\" title=\"Replace oven\" status=\"1\" typeId=\"1\" assignedTo=\"1\" csId=\"1\" csName=\"Open\">"
				+ "<activity id=\"604\" uId=\"1\" uName=\"Demo User\" wId=\"602\" atId=\"1\" title=\"Replace oven\" st=\"" + now + "\" et=\"" + (now + 3600000) + "\"/><cust id=\"601\" cn=\"Harbor Bakery\"/></wo></seed>"
				+ "<seed store=\"form\"><form id=\"605\" name=\"Oven checklist\" typeId=\"3\" standalone=\"Y\"/></seed>"
				+ "<seed store=\"clientMobiForm\"><clientMobiForm id=\"606\" formId=\"605\" formHolderTypeId=\"3\" formHolderRefId=\"0\"/></seed>"));
		await("first download done", () -> (long) ReflectionHelpers.getField(controller(host), "lastSyncDone") > 0);
		// the office adds a customer: the status screen's Sync downloads it too
		long first = (long) ReflectionHelpers.getField(controller(host), "lastSyncDone");
		call(controller(host).getTokenId(), "customer/add", "<customer><cName>Gull Marine</cName><sType>1</sType></customer>");
		host.key(KeyEvent.KEYCODE_MENU);
		SessionTest.tap(host.screen.findViewById(R.id.slideMenu), host.app.getString(R.string.menu_mw_status));
		host.follow();
		CustomerAssetTest.press(host, host.app.getString(R.string.icon_text_sync));
		await("synced again", () -> (long) ReflectionHelpers.getField(controller(host), "lastSyncDone") > first);
		// the app is ended (it tells the server its location stopped: events 15 and 55), the server goes, the app starts again
		host.close();
		await("stop reported", () -> serverHolds("deviceEvent", "type=\"15\"") && serverHolds("deviceEvent", "type=\"55\""));
		backend.Backend.stop();
		host.launch();
		assertTrue(host.follow() instanceof MainActivity);
		host.screen.startActivity(new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		host.follow();
		assertTrue(host.describe(), host.texts().contains("Harbor Bakery") && host.texts().contains("Gull Marine"));
		CustomerAssetTest.row(host, R.id.customer_list, "Harbor Bakery");
		host.follow();
		assertTrue(host.describe(), host.texts().contains(host.app.getString(R.string.customer_type_residential)));
		host.screen.startActivity(new Intent(host.screen, WorkOrderListActivity.class));
		host.follow();
		// today's list also holds the seeded work order, so rows scrolled off count too
		assertTrue(host.describe(), host.rows(R.id.work_orders_list).contains("Replace oven"));
		// and the forms of the first download are offered, on the work order and in Forms
		CustomerAssetTest.row(host, R.id.work_orders_list, "Replace oven");
		host.follow();
		CustomerAssetTest.press(host, host.app.getString(R.string.icon_text_forms));
		assertTrue(host.follow() + " " + host.describe(), host.texts().contains("Oven checklist"));
		host.key(KeyEvent.KEYCODE_MENU);
		SessionTest.tap(host.screen.findViewById(R.id.slideMenu), host.app.getString(MenuListViewUtil.deviceFeatureStringArray[4]));
		host.follow();
		assertTrue(host.describe(), host.texts().contains("Oven checklist"));
		// and the product catalogue of the first download
		host.screen.startActivity(new Intent(host.screen, ProductMenuActivity.class));
		host.follow();
		CustomerAssetTest.press(host, host.app.getString(R.string.icon_text_add_product_catalog));
		host.follow();
		assertTrue(host.describe(), host.texts().contains("Pressure valve"));
	}

	@Test
	public void w4PushCommandFetchesTheServersCommandsAndPushMessageLinksToItsWorkOrder() throws Exception {
		start(TimeTest.backend("", "<seed store=\"wo\"><wo id=\"862\" number=\"WO-862\" title=\"Bleed radiators\" status=\"1\" typeId=\"1\" assignedTo=\"1\" csId=\"1\"/></seed>"));
		MobiFirebaseMessagingService fcm = Robolectric.buildService(MobiFirebaseMessagingService.class).create().get();
		AppHost.settle();
		backend.Backend.push("<cmd>TURN_ON_R_LOG</cmd>");
		fcm.onMessageReceived(new RemoteMessage(Map.of("MW_COMMAND", "1"), null));
		await("command fetched", () -> controller(host).getLogService().isRemoteLogging());

		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		fcm.onMessageReceived(new RemoteMessage(Map.of("MW_MESSAGE", "Boiler job moved", "LINK_TYPE", "1", "LINK_ID", "201"), null));
		Notification n = null;
		for (Notification each : shadowOf(nm).getAllNotifications()) {
			n = "Boiler job moved".equals(String.valueOf(each.extras.getCharSequence(Notification.EXTRA_TEXT))) ? each : n;
		}
		assertNotNull(n);
		// tapping it opens the work order
		host.screen.startActivity(shadowOf(n.contentIntent).getSavedIntent());
		assertTrue(host.follow() instanceof WorkOrderActivity);
		assertTrue(host.texts().toString(), host.texts().contains("Fix boiler"));
		// a second push on another work order opens that one
		fcm.onMessageReceived(new RemoteMessage(Map.of("MW_MESSAGE", "Radiator job added", "LINK_TYPE", "1", "LINK_ID", "862"), null));
		for (Notification each : shadowOf(nm).getAllNotifications()) {
			n = "Radiator job added".equals(String.valueOf(each.extras.getCharSequence(Notification.EXTRA_TEXT))) ? each : n;
		}
		host.screen.startActivity(shadowOf(n.contentIntent).getSavedIntent());
		host.follow();
		assertTrue(host.texts().toString(), host.texts().contains("Bleed radiators"));

		// no link: the home screen
		fcm.onMessageReceived(new RemoteMessage(Map.of("MW_MESSAGE", "Hello"), null));
		for (Notification each : shadowOf(nm).getAllNotifications()) {
			n = "Hello".equals(String.valueOf(each.extras.getCharSequence(Notification.EXTRA_TEXT))) ? each : n;
		}
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void w5HostAppLogsInGetsItsDeviceTokenStartsTrackingAndHearsThePoiStatus() throws Exception {
		host = new AppHost(null); // the stand-in, and the app started on its login screen beside the host app
		host.launch();
		host.follow();
		String server = "localhost:" + controller(host).getOnpremiseRedirectPort();
		List<String> heard = new Vector<String>();
		String[] session = new String[1];
		wrapper = new MwApiWrapper(new MwApiWrapperInerface() {
			public void onPoiStatusChanged(PoiStatusDTO poi) {
				heard.add("poi " + poi.getPoiLocationId() + " " + poi.getPoiStatusType());
			}

			public void onRequestLogin() {
				heard.add("login asked");
			}

			public void onLoginSuccess(ApiResponseContext rc) {
				session[0] = ((MobiSession) rc.getResponseData()).getSessionId();
				heard.add("logged in");
			}

			public void onLoginFailure(ApiResponseContext rc) {
				heard.add("login failed " + rc);
			}

			public void onLocationTrackingStarted(ApiResponseContext rc) {
				heard.add("tracking");
			}

			public void onLocationTrackingFailure(ApiResponseContext rc) {
			}

			public void onDeviceTokenCallback(ApiResponseContext rc) {
				heard.add(rc != null && rc.getStatus() == ApiResponseContext.STATUS_SUCCESS ? "device token" : "no device token " + rc);
			}
		}, RuntimeEnvironment.getApplication(), server, "demo-client-token");
		// the host app logs its user in, gets the device token and starts the tracking with it
		wrapper.mwApiLogin("demo@example.com", "demo");
		await("logged in", () -> heard.contains("logged in"));
		wrapper.mwApiGetDeviceToken();
		await("device token", () -> heard.contains("device token"));
		wrapper.start();
		assertTrue(wrapper.isMobiWorkServiceRunning());
		assertEquals(List.of("logged in", "device token", "tracking"), heard);

		// its users, and a POI it adds, come from the server
		ApiClientService api = wrapper.getApiClientService();
		List<String> names = new ArrayList<String>();
		for (Object u : (Vector) api.getUserList(session[0]).getResponseData()) {
			names.add(((MobiUser) u).getFirstName() + " " + ((MobiUser) u).getEmail());
		}
		assertEquals(List.of("Demo demo@example.com", "Dispatcher dispatch@example.com"), names);
		PoiLocation depot = new PoiLocation();
		depot.setName("North depot");
		depot.setUserId(1);
		GeoLocation at = new GeoLocation();
		at.setLatitude(41.5);
		at.setLongitude(-87.75);
		depot.setGeoLocation(at);
		ApiResponseContext added = api.addLocation(depot, session[0]);
		assertEquals(added.toString(), ApiResponseContext.STATUS_SUCCESS, added.getStatus());
		PoiLocation poi = (PoiLocation) ((Vector) api.getPoiList(1, session[0], null, false).getResponseData()).get(0);
		assertEquals("North depot", poi.getName());
		assertEquals(((PoiLocation) added.getResponseData()).getLocationId(), poi.getLocationId());
		assertEquals(-87.75, poi.getGeoLocation().getLongitude(), 0);
		MobiUser tech = new MobiUser();
		tech.setFirstName("Ivy");
		tech.setEmail("ivy@example.org");
		tech.setPassword("hinge-42");
		ApiResponseContext hired = api.addUser(tech);
		assertEquals(hired.toString(), ApiResponseContext.STATUS_SUCCESS, hired.getStatus());
		ApiResponseContext in = api.login("ivy@example.org", "hinge-42"); // the new user logs in with the password given
		assertEquals(in.toString(), ApiResponseContext.STATUS_SUCCESS, in.getStatus());
		tech.setUserId(((MobiUser) hired.getResponseData()).getUserId());
		tech.setEmail("ivy.hinge@example.org");
		tech.setLastName("Hinge");
		api.editUser(tech, session[0]);
		in = api.login("ivy.hinge@example.org", "hinge-42"); // her login follows the e-mail edited
		assertEquals(in.toString(), ApiResponseContext.STATUS_SUCCESS, in.getStatus());

		// the server's POI status reaches the host app through the tracking service's heartbeat
		Object light = ReflectionHelpers.getField(wrapper, "mobiWorkService");
		MobiController mc = ReflectionHelpers.getField(light, "mobiController");
		backend.Backend.push("<cmd>TURN_ON_GPS_LOC</cmd><poiStatus type=\"1\" poiId=\"" + poi.getLocationId() + "\" dist=\"20\"/>");
		((TimerTask) ReflectionHelpers.getField(mc, "heartbeatTimerTask")).run();
		await("poi status heard", () -> heard.contains("poi " + poi.getLocationId() + " 1"));

		// the fix a heartbeat carries is the user's last known location; a later heartbeat with no fix keeps it
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(43.9102);
		fix.setLongitude(-69.9641);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(LocationManager.GPS_PROVIDER, fix);
		AppHost.settle();
		((TimerTask) ReflectionHelpers.getField(mc, "locationsCollectionTimerTask")).run();
		((TimerTask) ReflectionHelpers.getField(mc, "heartbeatTimerTask")).run();
		((TimerTask) ReflectionHelpers.getField(mc, "heartbeatTimerTask")).run();
		LastKnownLocation last = ((UserLocationData) api.getUserLastKnownLocation(session[0], 1).getResponseData()).getLastKnownLocation();
		assertEquals(43.9102 + "," + -69.9641, last.getLatitude() + "," + last.getLongitude());
		wrapper.stopMobiservice();
		assertFalse(wrapper.isMobiWorkServiceRunning());
		// the edited user logs in on the app with the e-mail edited, and the time-tracking screen names her as edited
		assertTrue(StartApp.logIn(host, "ivy.hinge@example.org", "hinge-42") instanceof MainActivity);
		host.screen.startActivity(new Intent(host.screen, TimeTrackingActivity.class));
		assertEquals("Ivy Hinge", ((TextView) host.follow().findViewById(R.id.user_name_text)).getText().toString());
	}
}
