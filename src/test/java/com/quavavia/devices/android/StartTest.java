package com.quavavia.devices.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.ui.activities.LoginActivity;
import com.quavavia.devices.android.ui.activities.MainActivity;
import com.quavavia.devices.android.ui.activities.MenuListViewUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Jobs A1, A2 and B1 through the app's own classes, as the start joins them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private AppHost host;

	@After
	public void end() {
		if (host != null) {
			host.stop();
		}
	}

	@Test
	public void a1LaunchOpensLoginWithoutSessionAndHomeWithOne() throws Exception {
		host = new AppHost(null);
		host.launch();
		assertTrue(host.follow() instanceof LoginActivity);
		assertTrue(StartApp.logIn(host, "demo@example.com", "demo") instanceof MainActivity);
		host.close();
		host.launch();
		assertTrue(host.follow() instanceof MainActivity);
	}

	@Test
	public void a2LoginReachesHomeAndWrongPasswordStays() throws Exception {
		host = new AppHost(null);
		host.launch();
		host.follow();
		assertNull(StartApp.logIn(host, "demo@example.com", "wrong"));
		assertTrue(host.screen instanceof LoginActivity);
		assertTrue(host.texts().toString(), host.texts().contains("Invalid email or password"));
		assertTrue(StartApp.logIn(host, "demo@example.com", "demo") instanceof MainActivity);
	}

	@Test
	public void b1HomeButtonsAndSlideMenuFollowServerFeatureOrder() throws Exception {
		Path dir = Files.createTempDirectory("backend");
		Files.copy(Paths.get("stubs/backend/routes.txt"), dir.resolve("routes.txt"));
		Files.copy(Paths.get("stubs/backend/localhost.p12"), dir.resolve("localhost.p12"));
		String xml = new String(Files.readAllBytes(Paths.get("stubs/backend/backend.xml")), StandardCharsets.UTF_8);
		Files.write(dir.resolve("backend.xml"), xml.replaceFirst("<tkn ", "<tkn featureOrder=\"0,19,5,8,1,2,14,13\" ").getBytes(StandardCharsets.UTF_8));
		int[] order = {0, 19, 5, 8, 1, 2, 14, 13};
		host = new AppHost(dir.toString());
		host.launch();
		host.follow();
		Activity main = StartApp.logIn(host, "demo@example.com", "demo");
		assertTrue(main instanceof MainActivity);
		int[] slots = {R.id.main_text_wo, R.id.main_text_schedule, R.id.main_text_customers, R.id.main_text_tasks};
		for (int i = 0; i < slots.length; i++) {
			assertEquals(label(order[i + 1]), ((TextView) main.findViewById(slots[i])).getText().toString());
		}
		host.key(KeyEvent.KEYCODE_MENU);
		List<String> menu = new ArrayList<String>();
		menu.add(host.app.getString(R.string.menu_mw_status));
		for (int id : order) {
			menu.add(label(id));
		}
		assertEquals(menu, AppHost.texts(main.findViewById(R.id.slideMenu)));
		// on a list screen too the last row can be brought into view
		((ViewGroup) main.findViewById(R.id.slideMenu)).getChildAt(menu.indexOf(label(1))).performClick();
		AppHost.settle();
		host.follow();
		host.key(KeyEvent.KEYCODE_MENU);
		ViewGroup rows = host.screen.findViewById(R.id.slideMenu);
		View last = rows.getChildAt(rows.getChildCount() - 1);
		assertTrue(AppHost.texts(last) + " drawn " + last.getHeight() + " high, out of reach on " + host.describe(), AppHost.inReach(last));
	}

	@Test
	public void b1LinkedAccountGetsAvailableWorkOrdersBeforeWorkOrders() throws Exception {
		Path dir = Files.createTempDirectory("backend");
		Files.copy(Paths.get("stubs/backend/routes.txt"), dir.resolve("routes.txt"));
		Files.copy(Paths.get("stubs/backend/localhost.p12"), dir.resolve("localhost.p12"));
		String xml = new String(Files.readAllBytes(Paths.get("stubs/backend/backend.xml")), StandardCharsets.UTF_8);
		// a service-connection linked account whose server order has timesheet (11) before work orders (1)
		Files.write(dir.resolve("backend.xml"), xml.replaceFirst("<tkn ", "<tkn scLinkedAccount=\"Y\" featureOrder=\"0,11,1,3,14\" ")
				.replaceFirst("<clientSettings ", "<clientSettings scLinkedAccount=\"Y\" ").getBytes(StandardCharsets.UTF_8));
		int[] order = {0, 11, 21, 1, 3, 14};
		host = new AppHost(dir.toString());
		host.launch();
		host.follow();
		Activity main = StartApp.logIn(host, "demo@example.com", "demo");
		assertTrue(main instanceof MainActivity);
		int[] slots = {R.id.main_text_wo, R.id.main_text_schedule, R.id.main_text_customers, R.id.main_text_tasks};
		for (int i = 0; i < slots.length; i++) {
			assertEquals(label(order[i + 1]), ((TextView) main.findViewById(slots[i])).getText().toString());
		}
		host.key(KeyEvent.KEYCODE_MENU);
		List<String> menu = new ArrayList<String>();
		menu.add(host.app.getString(R.string.menu_mw_status));
		for (int id : order) {
			menu.add(label(id));
		}
		assertEquals(menu, AppHost.texts(main.findViewById(R.id.slideMenu)));
	}

	private String label(int feature) {
		return host.app.getString(MenuListViewUtil.deviceFeatureStringArray[feature]);
	}
}
