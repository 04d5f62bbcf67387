package com.quavavia.devices.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.StartApp;
import com.quavavia.devices.android.ui.activities.AlphabeticalCustomerListActivity;
import com.quavavia.devices.android.ui.activities.CustomerActivity;
import com.quavavia.devices.android.ui.activities.InstalledProductActivity;
import com.quavavia.devices.android.ui.activities.SearchEquipmentActivity;
import com.quavavia.devices.android.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs F1-F3 (customers) and G1, G2 (assets) through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAssetTest {
	AppHost host;

	@After
	public void end() {
		if (host != null) {
			host.stop();
		}
	}

	/** The stand-in's data with the demo user given full rights (role 5) and the given seed records added. */
	static String data(String seeds) throws Exception {
		Path dir = Files.createTempDirectory("backend");
		for (String f : new String[] {"routes.txt", "localhost.p12"}) {
			Files.copy(Paths.get("stubs/backend", f), dir.resolve(f));
		}
		String xml = new String(Files.readAllBytes(Paths.get("stubs/backend/backend.xml")), StandardCharsets.UTF_8);
		xml = xml.replaceFirst("(<user email=\"demo@example.com\"[^>]*>)", "$1<access role=\"5\"/>").replace("</backend>", seeds + "</backend>");
		Files.write(dir.resolve("backend.xml"), xml.getBytes(StandardCharsets.UTF_8));
		return dir.toString();
	}

	/** Starts the app against the stand-in's data and logs in as the demo user. */
	static AppHost login(String data) throws Exception {
		AppHost host = new AppHost(data);
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		host.launch();
		host.follow();
		assertTrue(StartApp.logIn(host, "demo@example.com", "demo") instanceof MainActivity);
		press(host, host.app.getString(R.string.failedDialog_close)); // the location prompt after login, location granted before
		// the user's id comes with the client settings of the start sync; a user waits for it before working
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) host.app;
		for (int i = 0; i < 100 && app.getUserId_2() <= 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			AppHost.settle();
		}
		assertEquals(1, app.getUserId_2());
		return host;
	}

	/** Opens a screen from the current one, as the app does with startActivity. */
	static Activity open(AppHost host, Intent intent) throws Exception {
		host.screen.startActivity(intent);
		return host.follow();
	}

	static void type(AppHost host, int id, String text) {
		((EditText) host.screen.findViewById(id)).setText(text);
	}

	/** Presses the shown button or row labelled so: in a shown dialog, else on the screen, else in the action menu. */
	static void press(AppHost host, String label) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), label) : null;
		v = v != null ? v : find(host.screen.getWindow().getDecorView(), label);
		if (v == null) {
			host.screen.findViewById(R.id.icon_status).performClick();
			v = find(host.screen.findViewById(R.id.actionSlideMenu), label);
		}
		assertTrue("no " + label + " on " + host.describe(), v != null);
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
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static void select(AppHost host, int id, int position) throws Exception {
		((Spinner) host.screen.findViewById(id)).setSelection(position);
		AppHost.settle();
	}

	String s(int id) {
		return host.app.getString(id);
	}

	/** Clicks the row of a list that shows the text. */
	static void row(AppHost host, int listId, String text) throws Exception {
		ListView list = (ListView) host.screen.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (AppHost.texts(v).contains(text)) {
				list.performItemClick(v, i, list.getAdapter().getItemId(i));
				AppHost.settle();
				return;
			}
		}
		throw new AssertionError("no row " + text + " on " + host.describe());
	}

	/** Goes back from the current screen to prev, handing prev the result the current one set. */
	static void back(AppHost host, Activity prev) throws Exception {
		ShadowActivity s = shadowOf(host.screen);
		if (s.getResultIntent() != null) {
			shadowOf(prev).receiveResult(host.screen.getIntent(), s.getResultCode(), s.getResultIntent());
		}
		host.screen = prev;
		AppHost.settle();
	}

	List<String> list(int listId) {
		List<String> out = new ArrayList<String>();
		ListView list = (ListView) host.screen.findViewById(listId);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.addAll(AppHost.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	@Test
	public void f1BrowseSearchAndNearbyCustomers() throws Exception {
		// beside Acme Plumbing (1 Main St, Springfield): one 1.4 miles north of it, one in Miami
		host = login(data("<seed store=\"customer\"><customer id=\"120\" name=\"Bolt Electric\"/>"
				+ "<customer id=\"121\" name=\"Cole Farms\"><loc id=\"122\" add1=\"9 North Rd\" city=\"Springfield\" lt=\"39.80\" ln=\"-89.65\"/></customer>"
				+ "<customer id=\"123\" name=\"Dune Resorts\"><loc id=\"124\" add1=\"5 Ocean Dr\" city=\"Miami\" lt=\"25.77\" ln=\"-80.13\"/></customer></seed>"));
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		assertEquals(List.of("Acme Plumbing", "Bolt Electric", "Cole Farms", "Dune Resorts"), list(R.id.customer_list));
		press(host, s(R.string.icon_text_search));
		type(host, R.id.cust_search_cname, "Bolt Electric");
		press(host, "Search");
		assertEquals(List.of("Bolt Electric"), list(R.id.customer_list));
		row(host, R.id.customer_list, "Bolt Electric");
		assertTrue(host.follow() instanceof CustomerActivity);
		assertTrue(host.texts().contains("Bolt Electric"));

		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		press(host, s(R.string.icon_text_nearby));
		host.follow();
		// no location fix here: the search from the current location fails and says so
		assertTrue(host.texts().toString(), host.texts().contains(s(R.string.nearby_mylocation_error)));
		press(host, "OK");
		type(host, R.id.nearby_address, "1 Main St, Springfield");
		host.screen.findViewById(R.id.nearby_search).performClick();
		AppHost.settle();
		List<String> near = list(R.id.customer_list);
		assertTrue(near.toString(), near.containsAll(List.of("Acme Plumbing", "1 Main St, Springfield IL 62701", "0.0", "Cole Farms", "1.4")) && !near.contains("Dune Resorts"));
	}

	@Test
	public void f3AddCustomerChecksNamesThenSaves() throws Exception {
		host = login(data(""));
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		press(host, s(R.string.icon_text_add));
		host.follow();
		press(host, s(R.string.icon_text_add));
		assertEquals(s(R.string.add_customer_invalid_contact), ShadowToast.getTextOfLatestToast());
		assertNull(host.follow());
		type(host, R.id.add_customer_cname, "Acme Pumps");
		type(host, R.id.add_customer_fname, "Bea");
		// a new customer is placed at the device's location by default; there is no fix here
		press(host, s(R.string.icon_text_add));
		assertTrue(host.texts().toString(), host.texts().contains("Error 35"));
		assertNull(host.follow());
		press(host, s(R.string.general_close));
		type(host, R.id.wo_add_address1, "9 Elm St");
		type(host, R.id.wo_add_city, "Springfield");
		select(host, R.id.add_customer_location, 0);
		select(host, R.id.geo_code_spinner, 2);
		press(host, s(R.string.icon_text_add));
		assertTrue(host.follow() instanceof CustomerActivity);
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Acme Pumps", "9 Elm St, Springfield")));
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		assertEquals(List.of("Acme Plumbing", "Acme Pumps"), list(R.id.customer_list));
	}

	@Test
	public void f2f3CustomerViewContactsNotesEditAndCredit() throws Exception {
		host = login(data(""));
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		row(host, R.id.customer_list, "Acme Plumbing");
		Activity view = host.follow();
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Acme Plumbing", "1 Main St, Springfield IL 62701", "Ann Lee\n555-0100")));
		press(host, s(R.string.icon_text_contacts));
		host.follow();
		assertEquals(List.of("Ann Lee", "555-0100"), list(R.id.customer_contact_list_view));
		back(host, view);
		press(host, s(R.string.icon_text_add_note));
		host.follow();
		type(host, R.id.wo_add_note_content, "Gate code 1234");
		press(host, s(R.string.icon_text_add));
		back(host, view);
		press(host, s(R.string.icon_text_notes));
		host.follow();
		assertTrue(list(R.id.wo_notes_list).toString(), list(R.id.wo_notes_list).containsAll(List.of("Gate code 1234", "Demo User")));
		back(host, view);

		press(host, s(R.string.icon_text_customer_edit));
		host.follow();
		type(host, R.id.add_customer_phone, "555-0199");
		press(host, s(R.string.icon_text_save));
		view = host.follow();
		assertTrue(host.texts().toString(), host.texts().contains("Ann Lee\n555-0199"));

		press(host, s(R.string.icon_text_edit_customer_credit));
		host.follow();
		type(host, R.id.new_max_limit, "2500");
		press(host, s(R.string.icon_text_save));
		press(host, s(R.string.general_cancel));
		back(host, view);
		press(host, s(R.string.icon_text_edit_customer_credit));
		host.follow();
		assertEquals("2500.0", text(R.id.current_max_limit));
	}

	@Test
	public void f2AddCustomerContact() throws Exception {
		host = login(data(""));
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		row(host, R.id.customer_list, "Acme Plumbing");
		host.follow();
		press(host, s(R.string.icon_text_contacts));
		host.follow();
		press(host, "New");
		type(host, R.id.add_customer_fname, "Bob");
		type(host, R.id.add_customer_lname, "Ray");
		type(host, R.id.add_customer_phone, "555-0123");
		type(host, R.id.add_customer_email, "bob@example.com");
		press(host, "Add contact");
		assertEquals(List.of("Ann Lee", "555-0100", "bob@example.com", "Bob Ray", "555-0123"), list(R.id.customer_contact_list_view));
		assertTrue(backend.Backend.records("customer").toString(), backend.Backend.records("customer").toString().contains("fn=\"Bob\" ln=\"Ray\""));
	}

	static final String ASSETS = "<seed store=\"installedProduct\">"
			+ "<installedProduct id=\"501\" name=\"Boiler B-200\" sn=\"SN-501\" barcodeTag=\"BC-501\" typeId=\"1\" typeName=\"Boiler\" customerId=\"101\" customerName=\"Acme Plumbing\" catgId=\"31\"/>"
			+ "<installedProduct id=\"502\" name=\"Pump P-10\" sn=\"SN-502\" barcodeTag=\"BC-502\" typeId=\"1\" typeName=\"Boiler\" catgId=\"32\"/></seed>"
			+ "<seed store=\"assetCategory\"><catg id=\"31\" name=\"Heating\"/><catg id=\"32\" name=\"Pumps\"/></seed>";

	@Test
	public void g1SearchAssetsByNameSerialOrTag() throws Exception {
		host = login(data(ASSETS));
		open(host, new Intent(host.screen, SearchEquipmentActivity.class));
		assertEquals(List.of("Acme Plumbing", "Boiler B-200", "SN-501", "Pump P-10", "SN-502"), list(R.id.capture_product_list));
		type(host, R.id.search_product_string, "SN-502");
		host.screen.findViewById(R.id.search_product).performClick();
		AppHost.settle();
		assertEquals(List.of("Pump P-10", "SN-502"), list(R.id.capture_product_list));
		type(host, R.id.search_product_string, "SN-999");
		host.screen.findViewById(R.id.search_product).performClick();
		AppHost.settle();
		assertEquals(s(R.string.no_equipment_found), ShadowToast.getTextOfLatestToast());
		// the advanced search by category: the pumps only
		host.screen.findViewById(R.id.advanced_search_product).performClick();
		AppHost.settle();
		select(host, R.id.advanced_search_category, 2);
		host.screen.findViewById(R.id.advanced_search_search).performClick();
		AppHost.settle();
		assertEquals(List.of("Pump P-10", "SN-502"), list(R.id.capture_product_list));
	}

	@Test
	public void e1ScannedBarcodeFindsAsset() throws Exception {
		host = login(data(ASSETS));
		open(host, new Intent(host.screen, SearchEquipmentActivity.class));
		host.screen.findViewById(R.id.scan_product).performClick();
		scanned(host, "BC-501");
		assertEquals(List.of("Acme Plumbing", "Boiler B-200", "SN-501"), list(R.id.capture_product_list));
	}

	/** The barcode scanner the screen started reads code and hands it back, as the scanner app does. */
	static void scanned(AppHost host, String code) throws Exception {
		Intent scan = shadowOf(host.app).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(host.screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		AppHost.settle();
	}

	@Test
	public void g2AssetDetailAssignAndAdd() throws Exception {
		host = login(data(ASSETS));
		open(host, new Intent(host.screen, SearchEquipmentActivity.class));
		row(host, R.id.capture_product_list, "Pump P-10");
		assertTrue(host.follow() instanceof InstalledProductActivity);
		assertEquals("SN-502", text(R.id.installed_product_sn));
		assertEquals("", text(R.id.installed_product_assigned_user));
		press(host, s(R.string.icon_text_change_asset_manager));
		host.screen.findViewById(R.id.assign_save).performClick();
		AppHost.settle();
		press(host, s(R.string.icon_text_refresh));
		assertEquals("Demo User", text(R.id.installed_product_assigned_user));

		open(host, new Intent(host.screen, SearchEquipmentActivity.class));
		press(host, s(R.string.icon_text_add));
		host.follow();
		type(host, R.id.add_ip_name, "Heater H-1");
		type(host, R.id.add_serial_number, "SN-777");
		type(host, R.id.barcode_tag_text, "BC-777");
		press(host, s(R.string.icon_text_add));
		assertTrue(host.follow() instanceof InstalledProductActivity);
		assertEquals(List.of("Heater H-1", "SN-777", "BC-777"), List.of(text(R.id.installed_product_name), text(R.id.installed_product_sn), text(R.id.barcode_tag)));
		open(host, new Intent(host.screen, SearchEquipmentActivity.class));
		type(host, R.id.search_product_string, "BC-777");
		host.screen.findViewById(R.id.search_product).performClick();
		AppHost.settle();
		assertEquals(List.of("Heater H-1", "SN-777"), list(R.id.capture_product_list));
	}

	String text(int id) {
		return ((TextView) host.screen.findViewById(id)).getText().toString();
	}
}
