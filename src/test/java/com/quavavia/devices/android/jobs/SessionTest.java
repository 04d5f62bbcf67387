package com.quavavia.devices.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.StartApp;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.MobiWorkBackgroundServiceBootCompletedLauncher;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.quavavia.devices.android.ui.activities.AddCustomerActivity;
import com.quavavia.devices.android.ui.activities.AlphabeticalCustomerListActivity;
import com.quavavia.devices.android.ui.activities.BaseActivity;
import com.quavavia.devices.android.ui.activities.CustomerActivity;
import com.quavavia.devices.android.ui.activities.CustomerSignupActivity;
import com.quavavia.devices.android.ui.activities.EmergencyActivity;
import com.quavavia.devices.android.ui.activities.EmergencyCheckInActivity;
import com.quavavia.devices.android.ui.activities.EmergencyTabActivity;
import com.quavavia.devices.android.ui.activities.LoginActivity;
import com.quavavia.devices.android.ui.activities.MainActivity;
import com.quavavia.devices.android.ui.activities.MenuListViewUtil;
import com.quavavia.devices.android.ui.activities.SettingsActivity;
import com.quavavia.devices.android.ui.activities.StatusActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderListActivity;
import com.quavavia.devices.android.ui.activities.SyncErrorsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Jobs A3, A4, A5, B2, B3, B4, S1 and U1. Logout and shutdown end in the service's System.exit(0):
 * a security manager that refuses only the exit keeps the test JVM, so everything the app does up
 * to the exit can be asserted.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	private AppHost host;
	private NoExit noExit;

	/** Lets everything but the process exit, and counts the exits asked for. */
	static class NoExit extends SecurityManager {
		volatile int exits;

		@Override
		public void checkPermission(Permission p) {
		}

		@Override
		public void checkPermission(Permission p, Object context) {
		}

		@Override
		public void checkExit(int status) {
			exits++;
			throw new SecurityException("System.exit(" + status + ")");
		}
	}

	/** A TCP relay between the app and the stand-in that can be cut, as when the network goes. */
	static class Relay implements Runnable {
		final ServerSocket server;
		final int target;
		final List<Socket> open = new ArrayList<Socket>();
		volatile boolean up = true;

		Relay(int target) throws Exception {
			this.target = target;
			server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			new Thread(this).start();
		}

		public void run() {
			while (!server.isClosed()) {
				try {
					Socket a = server.accept();
					if (!up) {
						a.close();
						continue;
					}
					Socket b = new Socket("127.0.0.1", target);
					synchronized (open) {
						open.add(a);
						open.add(b);
					}
					pipe(a, b);
					pipe(b, a);
				} catch (Exception e) {
					// closed
				}
			}
		}

		private static void pipe(Socket from, Socket to) {
			new Thread(() -> {
				try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
					in.transferTo(out);
				} catch (Exception e) {
					// the other side went
				}
			}).start();
		}

		void down() throws Exception {
			up = false;
			synchronized (open) {
				for (Socket s : open) {
					s.close();
				}
				open.clear();
			}
		}

		void close() throws Exception {
			down();
			server.close();
		}
	}

	private Relay relay;
	/** The stand-in's port. */
	private int port;

	@After
	public void end() throws Exception {
		if (relay != null) {
			relay.close();
		}
		if (noExit != null) {
			System.setSecurityManager(null);
		}
		if (host != null) {
			host.stop();
		}
	}

	/** A copy of the stand-in's data whose users have full rights (role 5) and the given feature order (null: the default). */
	static String data(String featureOrder) throws Exception {
		Path dir = Files.createTempDirectory("backend");
		for (String f : new String[] {"routes.txt", "localhost.p12"}) {
			Files.copy(Paths.get("stubs/backend", f), dir.resolve(f));
		}
		String xml = new String(Files.readAllBytes(Paths.get("stubs/backend/backend.xml")), StandardCharsets.UTF_8);
		xml = xml.replaceAll("(<user email=\"[^\"]*\"[^>]*>)", "$1<access role=\"5\"/>");
		if (featureOrder != null) {
			xml = xml.replaceFirst("<tkn ", "<tkn featureOrder=\"" + featureOrder + "\" ");
		}
		Files.write(dir.resolve("backend.xml"), xml.getBytes(StandardCharsets.UTF_8));
		return dir.toString();
	}

	private MainActivity login(String featureOrder) throws Exception {
		return login(featureOrder, false);
	}

	/** Starts the app and logs in as the demo user; through a relay when asked. */
	private MainActivity login(String featureOrder, boolean viaRelay) throws Exception {
		host = new AppHost(data(featureOrder));
		port = Integer.parseInt(persisted("onpremiseRedirectPort"));
		if (viaRelay) {
			relay = new Relay(port);
			try (OutputStream out = host.app.openFileOutput("mobiwork_persistence", Context.MODE_APPEND)) {
				out.write(("onpremiseRedirectPort=" + relay.server.getLocalPort() + "\n").getBytes());
			}
		}
		host.launch();
		host.follow();
		Activity main = StartApp.logIn(host, "demo@example.com", "demo");
		assertTrue(String.valueOf(main), main instanceof MainActivity);
		return (MainActivity) main;
	}

	/** Opens the slide menu and taps the entry of the feature. */
	private void menu(int feature) throws Exception {
		menu(host.app.getString(MenuListViewUtil.deviceFeatureStringArray[feature]));
	}

	private void menu(String label) throws Exception {
		// tapped at once: a menu rebuild (a status refresh) empties the shown panel
		host.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		host.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		tap(host.screen.findViewById(R.id.slideMenu), label);
	}

	/** Taps a footer or action-menu item of the current screen. */
	private void action(int label) throws Exception {
		String text = host.app.getString(label);
		if (find(host.screen.getWindow().getDecorView(), text) == null) {
			host.screen.findViewById(R.id.icon_status).performClick();
		}
		tap(host.screen.getWindow().getDecorView(), text);
	}

	/** Adds a customer on AddCustomerActivity, opened as the customer list opens it; returns the toast shown. */
	private String addCustomer(String name) throws Exception {
		host.screen.startActivity(new Intent(host.screen, AddCustomerActivity.class));
		host.follow();
		((TextView) host.screen.findViewById(R.id.add_customer_cname)).setText(name);
		((TextView) host.screen.findViewById(R.id.add_customer_fname)).setText("Ann");
		((TextView) host.screen.findViewById(R.id.add_customer_lname)).setText("Lee");
		((TextView) host.screen.findViewById(R.id.add_customer_alt_phone)).setText("555-0143");
		((TextView) host.screen.findViewById(R.id.wo_add_address1)).setText("1 Main St");
		((TextView) host.screen.findViewById(R.id.wo_add_city)).setText("Springfield");
		((Spinner) host.screen.findViewById(R.id.add_customer_location)).setSelection(0);
		((Spinner) host.screen.findViewById(R.id.geo_code_spinner)).setSelection(2);
		action(R.string.icon_text_add);
		String shown = toast();
		assertTrue(shown + " " + host.describe(), host.follow() instanceof CustomerActivity);
		return shown;
	}

	/** Opens the seeded work order from the work-order list. */
	private Activity workOrder() throws Exception {
		menu(1);
		host.follow();
		TimeTest.tapRow(host.screen.findViewById(R.id.work_orders_list), "Fix boiler");
		return host.follow();
	}

	/** Adds a gallery photo under the name to the work order's screen; returns the toast shown. */
	private String photo(Activity wo, String name) throws Exception {
		host.screen = wo;
		action(R.string.icon_text_add_image_from_gallery);
		Activity capture = host.follow();
		Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri uri = Uri.parse("content://media/external/images/media/" + name.hashCode());
		shadowOf(host.app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		action(R.string.icon_text_save);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.doc_save_name)).setText(name);
		d.findViewById(R.id.doc_save_save).performClick();
		AppHost.settle();
		return toast();
	}

	/** The text of the latest toast, plain or in the app's own toast layout. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		return t.getView() == null ? ShadowToast.getTextOfLatestToast() : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** The reply the stand-in gives to a call of the demo user's session (path after the token, no .html). */
	private String server(String path) throws Exception {
		return call(port, ((MobiWorkAndroidApplication) host.app).getTokenId(), path);
	}

	/** Polls the stand-in until its reply to path holds text (the sync queue runs on its own threads). */
	private boolean serverHolds(String path, String text) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			if (server(path).contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The texts of the status screen's sync table row labelled so. */
	private List<String> syncRow(String label) {
		View row = (View) find(host.screen.findViewById(R.id.sync_table), label).getParent();
		return AppHost.texts(row);
	}

	/** Taps the shown view labelled so under root (or the clickable row holding it). */
	static void tap(View root, String label) throws Exception {
		View v = find(root, label);
		assertNotNull("no " + label + " in " + AppHost.texts(root), v);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		AppHost.settle();
	}

	static View find(View v, String label) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), label);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** A value of the app's persistence file (the last line of the key wins, as when the app reads it). */
	private String persisted(String key) throws Exception {
		String value = null;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(host.app.openFileInput("mobiwork_persistence")))) {
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				if (line.startsWith(key + "=")) {
					value = line.substring(key.length() + 1);
				}
			}
		}
		return value;
	}

	/** The reply status the stand-in gives a call made with this token. */
	private static String status(int port, String token) throws Exception {
		return call(port, token, "client/settings").replaceAll(".*<st[^>]*>([A-Z]+)</st>.*", "$1");
	}

	private static String call(int port, String token, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://localhost:" + port + "/api/device/" + token + "/" + path + ".html").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write("<r/>".getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private void confirm() throws Exception {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d != null && d.isShowing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
	}

	private static boolean isHome(Intent i) {
		return i != null && Intent.ACTION_MAIN.equals(i.getAction()) && i.hasCategory(Intent.CATEGORY_HOME);
	}

	private Intent lastStarted() {
		Intent last = null;
		for (Intent i = shadowOf(host.app).getNextStartedActivity(); i != null; i = shadowOf(host.app).getNextStartedActivity()) {
			last = i;
		}
		return last;
	}

	@Test
	public void a3LogoutEndsServerSessionAndNextStartAsksLogin() throws Exception {
		MainActivity main = login(null);
		String token = ((MobiWorkAndroidApplication) host.app).getTokenId();
		assertEquals("OK", status(port, token));
		System.setSecurityManager(noExit = new NoExit());
		menu(14);
		confirm();
		Activity login = host.follow();
		assertTrue(login instanceof LoginActivity);
		assertTrue(main.isFinishing());
		assertTrue(isHome(lastStarted()));
		assertEquals(1, noExit.exits);
		assertEquals("1", persisted("SHUTDOWN_MODE"));
		assertEquals("LOGIN", status(port, token));
		host.close();
		try (OutputStream out = host.app.openFileOutput("mobiwork_persistence", Context.MODE_APPEND)) {
			out.write(("onpremiseRedirectDomain=localhost\nonpremiseRedirectPort=" + port + "\n").getBytes()); // the logout cleared the host's pointer to the stand-in
		}
		host.launch();
		assertTrue(host.follow() instanceof LoginActivity);
		// logged in again with Remember me unticked: after the next logout the login form is blank
		((CheckBox) host.screen.findViewById(R.id.rememberMe)).setChecked(false);
		Activity again = StartApp.logIn(host, "demo@example.com", "demo");
		assertTrue(host.describe() + " " + again, again instanceof MainActivity);
		menu(14);
		confirm();
		host.follow();
		host.close();
		host.launch();
		assertTrue(host.describe(), host.follow() instanceof LoginActivity);
		assertEquals(host.describe(), "", ((TextView) host.screen.findViewById(R.id.login_password)).getText().toString());
	}

	@Test
	public void a4ShutdownStopsAgentAndBootRestartStaysDownUntilLaunch() throws Exception {
		// from the login screen's options menu, before anyone logs in
		host = new AppHost(data(null));
		host.launch();
		Activity first = host.follow();
		System.setSecurityManager(noExit = new NoExit());
		shadowOf(first).clickMenuItem(R.id.menu_login_shutdown);
		host.follow();
		AppHost.settle();
		assertEquals(1, noExit.exits);
		assertEquals("1", persisted("SHUTDOWN_MODE"));
		host.stop();
		login(null);
		System.setSecurityManager(noExit = new NoExit());
		menu(13);
		host.follow();
		AppHost.settle();
		assertTrue(isHome(lastStarted()));
		assertEquals(1, noExit.exits);
		assertEquals("1", persisted("SHUTDOWN_MODE"));
		host.close();
		// a boot while shut down: the receiver starts the service, which stops itself at once
		new MobiWorkBackgroundServiceBootCompletedLauncher().onReceive(host.app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent boot = null;
		for (Intent i = shadowOf(host.app).getNextStartedService(); i != null; i = shadowOf(host.app).getNextStartedService()) {
			boot = i;
		}
		ServiceController<MobiWorkBackgroundService> s = Robolectric.buildService(MobiWorkBackgroundService.class, boot).create().startCommand(0, 1);
		assertTrue(shadowOf(s.get()).isStoppedBySelf());
		assertEquals("1", persisted("SHUTDOWN_MODE"));
		s.destroy();
		// the user's own start brings the agent back and clears the mark
		host.launch();
		assertTrue(host.follow() instanceof MainActivity);
		assertEquals("0", persisted("SHUTDOWN_MODE"));
	}

	@Test
	public void a5CustomerSignsUpFromLoginMenu() throws Exception {
		Path xml = Paths.get(data(null), "backend.xml");
		Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replace("</backend>",
				"<seed store=\"form\"><form id=\"7\" name=\"Site survey\" default=\"Y\"><field id=\"71\" name=\"Roof type\" typeId=\"1\"/></form></seed></backend>").getBytes(StandardCharsets.UTF_8));
		host = new AppHost(xml.getParent().toString());
		host.launch();
		shadowOf(host.follow()).clickMenuItem(R.id.menu_login_signup);
		assertTrue(host.describe(), host.follow() instanceof CustomerSignupActivity);
		// the client's default customer form comes from the server before anyone logs in
		assertTrue(host.texts().toString(), host.texts().contains("Roof type"));
		((TextView) host.screen.findViewById(R.id.add_customer_cname)).setText("Signup Pumps");
		((TextView) host.screen.findViewById(R.id.add_customer_fname)).setText("Bo");
		action(R.string.icon_text_add);
		assertEquals(host.app.getString(R.string.customer_signup_success), toast());
		assertTrue(backend.Backend.records("customer").toString().contains("Signup Pumps"));
	}

	@Test
	public void b2OfflineQueuesCustomerAndGoingOnlineReplaysIt() throws Exception {
		MainActivity main = login("0,18,1,3,2,5,8,10,13,14");
		// the home screen's Online button switches offline and back, and says so
		for (int mode : new int[] {2, 1}) {
			main.findViewById(R.id.button_work_orders).performClick();
			AppHost.settle();
			assertEquals(host.app.getString(mode == 2 ? R.string.menu_mw_offline : R.string.menu_mw_online), ((TextView) main.findViewById(R.id.main_text_wo)).getText().toString());
			assertEquals(mode, ((MobiWorkAndroidApplication) host.app).getNetworkMode());
		}
		Activity wo = workOrder();
		menu(18);
		assertEquals(2, ((MobiWorkAndroidApplication) host.app).getNetworkMode());
		assertEquals(host.app.getString(R.string.customer_saved_local_msg), addCustomer("Offline Pumps"));
		assertTrue(!server("customer/list").contains("Offline Pumps"));
		// two photos of one work order taken offline: both are kept for the sync
		assertEquals(host.app.getString(R.string.workOrder_image_added), photo(wo, "Gauge before"));
		assertEquals(host.app.getString(R.string.workOrder_image_added), photo(wo, "Gauge after"));
		// a work order added offline for that customer, with a photo
		host.screen.startActivity(new Intent(host.screen, WorkOrderListActivity.class));
		host.follow().findViewById(R.id.add_new_button).performClick();
		AppHost.settle();
		host.follow();
		CustomerAssetTest.row(host, R.id.customer_list, "Offline Pumps");
		((TextView) host.follow().findViewById(R.id.wo_add_title)).setText("Offline pump check");
		action(R.string.icon_text_add);
		assertEquals(host.app.getString(R.string.workOrder_image_added), photo(host.follow(), "New pump"));
		menu(host.app.getString(R.string.menu_mw_online));
		assertEquals(1, ((MobiWorkAndroidApplication) host.app).getNetworkMode());
		assertTrue(serverHolds("customer/list", "Offline Pumps"));
		assertTrue(server("customer/list"), server("customer/list").matches(".*Offline Pumps.*altPh=\"555-0143\".*"));
		assertTrue(serverHolds("workOrder/201/document/list", "Gauge before"));
		assertTrue(serverHolds("workOrder/201/document/list", "Gauge after"));
		// once the sync that going online started is done, the status screen says when it completed
		DeviceAdminTest.await("sync done", () -> !((MobiWorkAndroidApplication) host.app).isSyncInProgress());
		menu(host.app.getString(R.string.menu_mw_status));
		assertTrue(host.follow() instanceof StatusActivity);
		assertTrue(host.describe(), AppHost.texts(host.screen.findViewById(R.id.status_sync)).toString().startsWith("[" + host.app.getString(R.string.last_sync_completed_time) + ":"));
		// the work order added offline names its customer, its address and shows its photo
		host.screen.startActivity(new Intent(host.screen, WorkOrderListActivity.class));
		host.follow();
		assertTrue(host.rows(R.id.work_orders_list).toString(), host.rows(R.id.work_orders_list).toString().contains("Offline Pumps, Offline pump check"));
		CustomerAssetTest.row(host, R.id.work_orders_list, "Offline pump check");
		host.follow();
		assertTrue("at the customer's address: " + host.describe(), host.texts().stream().anyMatch(t -> t.startsWith("1 Main St")));
		action(R.string.icon_text_documents);
		host.follow();
		assertTrue(host.describe(), host.rows(R.id.document_list).contains("New pump"));
	}

	@Test
	public void b3StatusShowsFailedQueueAndManualResyncSendsIt() throws Exception {
		login(null, true);
		// the server sets network location on demand: the status screen names that mode
		DeviceAdminTest.heartbeat(host, "<lMode type=\"1\" networkType=\"3\"/>");
		DeviceAdminTest.await("mode kept", () -> DeviceAdminTest.controller(host).getNetworkLocationTrackingMode() == 3);
		relay.down();
		assertEquals(host.app.getString(R.string.customer_saved_local_msg), addCustomer("Queued Pumps"));
		menu(host.app.getString(R.string.menu_mw_status));
		assertTrue(host.follow() instanceof StatusActivity);
		assertEquals(host.app.getString(R.string.network_location_on_demand), ((TextView) host.screen.findViewById(R.id.status_network_location_mode)).getText().toString());
		// and when the first download after the login ended
		assertTrue(host.describe(), AppHost.texts(host.screen.findViewById(R.id.status_sync)).toString().startsWith("[" + host.app.getString(R.string.last_sync_completed_time) + ":"));
		String label = host.app.getString(R.string.customer_offline_data);
		assertEquals(List.of(label, "1", "1"), syncRow(label));
		assertTrue(AppHost.texts(host.screen.findViewById(R.id.network_mode_status)).contains(host.app.getString(R.string.online_status_text)));
		assertTrue("Send offline items out of reach: " + host.describe(), AppHost.inReach(host.screen.findViewById(R.id.send_offline_items_btn)));
		relay.up = true;
		host.screen.findViewById(R.id.send_offline_items_btn).performClick();
		AppHost.settle();
		assertTrue(serverHolds("customer/list", "Queued Pumps"));
		action(R.string.icon_text_refresh);
		assertEquals(List.of(label, "0", "0"), syncRow(label));
	}

	@Test
	public void b3CustomerQueuedOfflineStaysListedWhenItsResendFails() throws Exception {
		login(null, true);
		relay.down();
		assertEquals(host.app.getString(R.string.customer_saved_local_msg), addCustomer("Queued Pumps"));
		// a resend while the server is still out of reach fails, and the customer stays in the list
		menu(host.app.getString(R.string.menu_mw_status));
		host.follow().findViewById(R.id.send_offline_items_btn).performClick();
		AppHost.settle();
		DeviceAdminTest.await("sync done", () -> !((MobiWorkAndroidApplication) host.app).isSyncInProgress());
		host.screen.startActivity(new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		host.follow();
		assertTrue(host.rows(R.id.customer_list).toString(), host.rows(R.id.customer_list).contains("Queued Pumps"));
	}

	@Test
	public void b4FailedCustomerIsListedAndOpensForFixing() throws Exception {
		login(null, true);
		Activity wo = workOrder();
		relay.down();
		addCustomer("Failed Pumps");
		menu(host.app.getString(R.string.menu_mw_status));
		host.follow();
		String label = host.app.getString(R.string.customer_offline_data);
		View errors = ((ViewGroup) find(host.screen.findViewById(R.id.sync_table), label).getParent()).getChildAt(2);
		errors.performClick();
		AppHost.settle();
		assertTrue(host.follow() instanceof SyncErrorsActivity);
		ListView list = host.screen.findViewById(R.id.filled_form_list);
		shadowOf(list).populateItems();
		assertEquals(1, list.getCount());
		assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).toString().contains("Failed Pumps"));
		shadowOf(list).performItemClick(0);
		AppHost.settle();
		Activity fix = host.follow();
		assertTrue(fix instanceof CustomerActivity);
		assertTrue(host.texts().toString(), host.texts().contains("Failed Pumps"));
		// failed photos are listed by name and a resend that works says so
		photo(wo, "Valve photo");
		menu(host.app.getString(R.string.menu_mw_status));
		host.follow();
		label = host.app.getString(R.string.image_offline_data);
		((ViewGroup) find(host.screen.findViewById(R.id.sync_table), label).getParent()).getChildAt(2).performClick();
		AppHost.settle();
		list = host.follow().findViewById(R.id.filled_form_list);
		shadowOf(list).populateItems();
		assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("Valve photo"));
		relay.up = true;
		shadowOf(list).performItemClick(0);
		AppHost.settle();
		confirm();
		List<String> said = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			said.addAll(d.isShowing() ? AppHost.texts(d.getWindow().getDecorView()) : List.of());
		}
		assertTrue(said.toString(), said.contains(host.app.getString(R.string.send_sync_success)));
		assertTrue(server("workOrder/201/document/list").contains("Valve photo"));
	}

	@Test
	public void s1EmergencySentAndWatchdogStartsAndStops() throws Exception {
		login("0,1,3,2,5,10,29,8,13,14");
		menu(10);
		Activity sos = host.follow();
		assertTrue(sos instanceof EmergencyActivity);
		((TextView) sos.findViewById(R.id.emergency_text)).setText("Fell off ladder");
		sos.findViewById(R.id.emergency_button_send).performClick();
		AppHost.settle();
		assertEquals(host.app.getString(R.string.emergency_message_sent), toast());
		assertTrue(sos.isFinishing());
		menu(29);
		Activity dog = host.follow();
		assertTrue(dog instanceof EmergencyTabActivity);
		assertTrue(dog.findViewById(R.id.watchdog_button_stop).getVisibility() != View.VISIBLE);
		((TextView) dog.findViewById(R.id.watchdog_text)).setText("Lone work in plant room");
		((Spinner) dog.findViewById(R.id.watchdog_frequency)).setSelection(1);
		dog.findViewById(R.id.watchdog_button_start).performClick();
		AppHost.settle();
		assertEquals(host.app.getString(R.string.watch_dog_created), toast());
		// the first check-in period runs out: the service puts up its check-in notification
		((ScheduledThreadPoolExecutor) ReflectionHelpers.getField(service(), "emergencyScheduler")).getQueue().peek().run();
		NotificationManager notes = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notes).getNotification(335235));
		// reopening Watchdog shows the open check-in: continue or stop it
		menu(29);
		dog = host.follow();
		assertEquals("Lone work in plant room", ((TextView) dog.findViewById(R.id.watchdog_text)).getText().toString());
		assertEquals(View.VISIBLE, dog.findViewById(R.id.watchdog_button_stop).getVisibility());
		assertEquals(host.app.getString(R.string.continue_watchdog), ((TextView) dog.findViewById(R.id.watchdog_button_start)).getText().toString());
		// continuing checks in: the check-in notification goes, the watchdog runs on
		dog.findViewById(R.id.watchdog_button_start).performClick();
		AppHost.settle();
		assertEquals(host.app.getString(R.string.watch_dog_contiue), toast());
		assertNull(shadowOf(notes).getNotification(335235));
		menu(29);
		dog = host.follow();
		dog.findViewById(R.id.watchdog_button_stop).performClick();
		AppHost.settle();
		assertEquals(host.app.getString(R.string.watch_dog_canceled), toast());
		assertNull(service().getEmergencyWatchDogMessage().getObj());
		assertNull(shadowOf(notes).getNotification(335235));
	}

	private MobiWorkBackgroundService service() {
		return ((BaseActivity) host.screen).getRemoteInterface();
	}

	@Test
	public void u1SettingsSavedAndKeptAcrossRestart() throws Exception {
		login(null);
		menu(8);
		Activity settings = host.follow();
		assertTrue(settings instanceof SettingsActivity);
		CheckBox sound = settings.findViewById(R.id.settings_notification_sound);
		assertTrue(sound.isChecked());
		assertTrue(((TextView) settings.findViewById(R.id.settings_location_mode)).getText().length() > 0);
		sound.setChecked(false);
		((TextView) settings.findViewById(R.id.settings_printer_mac_address)).setText("00:11:22:33:44:55");
		action(R.string.icon_text_save);
		assertEquals(host.app.getString(R.string.settings_saved), toast());
		host.close();
		host.launch();
		host.follow();
		menu(8);
		settings = host.follow();
		assertTrue(!((CheckBox) settings.findViewById(R.id.settings_notification_sound)).isChecked());
		assertEquals("00:11:22:33:44:55", ((TextView) settings.findViewById(R.id.settings_printer_mac_address)).getText().toString());
	}

	@Test
	public void s1SendNowFromCheckInSendsTheEmergency() throws Exception {
		login("0,1,3,2,5,10,29,8,13,14");
		menu(29);
		Activity dog = host.follow();
		((TextView) dog.findViewById(R.id.watchdog_text)).setText("Lone work in plant room");
		((Spinner) dog.findViewById(R.id.watchdog_frequency)).setSelection(1);
		dog.findViewById(R.id.watchdog_button_start).performClick();
		AppHost.settle();
		assertEquals(host.app.getString(R.string.watch_dog_created), toast());
		// the check-in screen on the running watchdog: send now sends the emergency, the watchdog ends
		host.screen.startActivity(new Intent(host.screen, EmergencyCheckInActivity.class).putExtra("emergency", (ParcelableEmergency) service().getEmergencyWatchDogMessage().getObj()));
		Activity checkIn = host.follow();
		assertTrue(checkIn instanceof EmergencyCheckInActivity);
		action(R.string.icon_text_send_now);
		assertEquals(host.app.getString(R.string.emergency_message_sent), toast());
		assertTrue(checkIn.isFinishing());
		assertNull(service().getEmergencyWatchDogMessage().getObj());
	}
}
