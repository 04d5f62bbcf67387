package com.quavavia.devices.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;
import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.StartApp;
import com.quavavia.devices.android.services.model.bo.DeviceFeatureType;
import com.quavavia.devices.android.ui.activities.AlphabeticalCustomerListActivity;
import com.quavavia.devices.android.ui.activities.AssetListActivity;
import com.quavavia.devices.android.ui.activities.BaseActivity;
import com.quavavia.devices.android.ui.activities.CustomerActivity;
import com.quavavia.devices.android.ui.activities.InstalledProductActivity;
import com.quavavia.devices.android.ui.activities.SearchEquipmentActivity;
import com.quavavia.devices.android.ui.activities.SettingsActivity;
import com.quavavia.devices.android.ui.activities.MainActivity;
import com.quavavia.devices.android.ui.activities.MenuListViewUtil;
import com.quavavia.devices.android.ui.activities.PickupEventActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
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
		return data(seeds, "");
	}

	/** As data(seeds), the login reply also carrying the given sections beside <tkn> (entity actions). */
	static String data(String seeds, String sections) throws Exception {
		Path dir = Files.createTempDirectory("backend");
		for (String f : new String[] {"routes.txt", "localhost.p12"}) {
			Files.copy(Paths.get("stubs/backend", f), dir.resolve(f));
		}
		String xml = new String(Files.readAllBytes(Paths.get("stubs/backend/backend.xml")), StandardCharsets.UTF_8);
		xml = xml.replaceFirst("(<user email=\"demo@example.com\"[^>]*>)", "$1<access role=\"5\"/>" + sections).replace("</backend>", seeds + "</backend>");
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

	@Test
	public void f1BrowseSearchAndNearbyCustomers() throws Exception {
		// beside Acme Plumbing (1 Main St, Springfield): one in Miami and 1.4 miles north of it (the nearer shown), one in Miami only; the client counts in km
		Path xml = Paths.get(data("<seed store=\"customer\"><customer id=\"120\" name=\"Bolt Electric\"/>"
				+ "<customer id=\"121\" name=\"Cole Farms\"><loc id=\"125\" add1=\"7 Bay Rd\" city=\"Miami\" lt=\"25.78\" ln=\"-80.19\"/><loc id=\"122\" add1=\"9 North Rd\" city=\"Springfield\" lt=\"39.80\" ln=\"-89.65\"/></customer>"
				+ "<customer id=\"123\" name=\"Dune Resorts\" sType=\"1\"><loc id=\"124\" add1=\"5 Ocean Dr\" city=\"Miami\" lt=\"25.77\" ln=\"-80.13\"/></customer>"
				+ "<customer id=\"126\" name=\"\"><ct id=\"127\" fn=\"Ivy\" ln=\"Moss\"/></customer></seed>"), "backend.xml");
		Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replace("<clientSettings uId=\"1\"", "<clientSettings disType=\"4\" uId=\"1\"").getBytes(StandardCharsets.UTF_8));
		host = login(xml.getParent().toString());
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		assertEquals(List.of("Acme Plumbing", "Bolt Electric", "Cole Farms", "Dune Resorts", "Ivy Moss"), host.rows(R.id.customer_list));
		press(host, s(R.string.icon_text_search));
		type(host, R.id.cust_search_cname, "electric"); // a part of the name, as a user types it
		press(host, "Search");
		assertEquals(List.of("Bolt Electric"), host.rows(R.id.customer_list));
		row(host, R.id.customer_list, "Bolt Electric");
		assertTrue(host.follow() instanceof CustomerActivity);
		assertTrue(host.texts().contains("Bolt Electric"));
		assertTrue(host.texts().toString(), !host.texts().toString().contains("null")); // Bolt has no contact
		// the panel's status alone lists the customers of that status
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		press(host, s(R.string.icon_text_search));
		select(host, R.id.cust_search_status, 1);
		press(host, "Search");
		assertEquals(List.of("Dune Resorts"), host.rows(R.id.customer_list));
		// a residential customer (no company name), listed by its contact's name, is found by a part of it
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		press(host, s(R.string.icon_text_search));
		type(host, R.id.cust_search_cname, "moss");
		press(host, "Search");
		assertEquals(List.of("Ivy Moss"), host.rows(R.id.customer_list));
		// one added here with no company name is found by its name as listed, first and last
		press(host, s(R.string.icon_text_add));
		host.follow();
		type(host, R.id.add_customer_fname, "Rosa");
		type(host, R.id.add_customer_lname, "Delgado");
		type(host, R.id.wo_add_address1, "3 Pine St");
		type(host, R.id.wo_add_city, "Springfield");
		select(host, R.id.add_customer_location, 0);
		select(host, R.id.geo_code_spinner, 2);
		press(host, s(R.string.icon_text_add));
		host.follow();
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		press(host, s(R.string.icon_text_search));
		type(host, R.id.cust_search_cname, "Rosa Delgado");
		press(host, "Search");
		assertEquals(host.describe(), List.of("Rosa Delgado"), host.rows(R.id.customer_list));

		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		press(host, s(R.string.icon_text_nearby));
		host.follow();
		// no location fix here: the search from the current location fails and says so
		assertTrue(host.texts().toString(), host.texts().contains(s(R.string.nearby_mylocation_error)));
		press(host, "OK");
		type(host, R.id.nearby_address, "1 Main St, Springfield");
		host.screen.findViewById(R.id.nearby_search).performClick();
		AppHost.settle();
		List<String> near = host.rows(R.id.customer_list);
		assertTrue(near.toString(), near.containsAll(List.of("Acme Plumbing", "1 Main St, Springfield IL 62701", "0.0", "Cole Farms", "9 North Rd, Springfield", "2.2", s(R.string.general_km))) && !near.contains("Dune Resorts"));
	}

	@Test
	public void f3AddCustomerChecksNamesThenSaves() throws Exception {
		host = login(data("<seed store=\"customerStatus\"><cstatus id=\"7\" name=\"Prospect\"/></seed>"));
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		press(host, s(R.string.icon_text_add));
		host.follow();
		press(host, s(R.string.icon_text_add));
		assertEquals(s(R.string.add_customer_invalid_contact), ShadowToast.getTextOfLatestToast());
		assertNull(host.follow());
		type(host, R.id.add_customer_cname, "Acme Pumps");
		type(host, R.id.add_customer_fname, "Bea");
		type(host, R.id.add_customer_alt_phone, "555-0102");
		// a new customer is placed at the device's location by default; there is no fix here
		press(host, s(R.string.icon_text_add));
		assertTrue(host.texts().toString(), host.texts().contains("Error 35"));
		assertNull(host.follow());
		press(host, s(R.string.general_close));
		type(host, R.id.wo_add_address1, "9 Elm St");
		type(host, R.id.wo_add_city, "Springfield");
		select(host, R.id.add_customer_location, 0);
		select(host, R.id.geo_code_spinner, 2);
		select(host, R.id.add_customer_statusType, 1);
		press(host, s(R.string.icon_text_add));
		assertTrue(host.follow() instanceof CustomerActivity);
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Acme Pumps", "9 Elm St, Springfield", "Prospect")));
		assertTrue("added with a company name, a business: " + host.texts(), host.texts().contains(s(R.string.customer_type_business)));
		assertTrue(backend.Backend.records("customer").toString(), backend.Backend.records("customer").toString().contains("altPh=\"555-0102\""));
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		assertEquals(List.of("Acme Plumbing", "Acme Pumps"), host.rows(R.id.customer_list));
	}

	/** A customer of its own: two locations, a contact with an alternate phone. */
	static final String BOLT = "<seed store=\"customer\"><customer id=\"130\" name=\"Bolt Electric\">"
			+ "<loc id=\"131\" nm=\"Workshop\" add1=\"4 Oak Rd\" city=\"Dayton\" st=\"OH\" zip=\"45402\" cid=\"1\" lt=\"39.76\" ln=\"-84.19\"/>"
			+ "<loc id=\"132\" nm=\"Yard\" add1=\"8 Mill Ln\" city=\"Dayton\" st=\"OH\" zip=\"45403\" cid=\"1\" lt=\"39.75\" ln=\"-84.15\"/>"
			+ "<ct id=\"133\" fn=\"Cy\" ln=\"Dunn\" ph=\"555-0300\" altPh=\"555-0301\"/></customer></seed>";

	/** A default customer form of the client, filled for Bolt Electric: a gate code and a meter reading the device only shows. */
	static final String SITE_ACCESS = "<seed store=\"clientMobiForm\"><clientMobiForm id=\"136\" formId=\"137\" formHolderTypeId=\"2\" formHolderRefId=\"0\"/></seed>"
			+ "<seed store=\"form\"><form id=\"137\" name=\"Site access\" typeId=\"2\" default=\"Y\"><field id=\"138\" name=\"Gate code\" typeId=\"1\"/><field id=\"139\" name=\"Meter reading\" typeId=\"17\"/></form></seed>"
			+ "<seed store=\"filledForm\"><filledForm id=\"135\" formId=\"137\" refId=\"130\" formHolderTypeId=\"2\"><field name=\"138i0\" value=\"Gate 42\"/><field name=\"139i0\" value=\"4410\"/></filledForm></seed>";

	@Test
	public void f2f3CustomerViewContactsNotesEditAndCredit() throws Exception {
		host = login(data(BOLT + "<seed store=\"customer\"><customer id=\"140\" name=\"Cole Bakery\" creditBalance=\"120\" maxCreditLimit=\"500\"/></seed>"
				+ "<seed store=\"customerStatus\"><cstatus id=\"9\" name=\"Lapsed\"/></seed>" + SITE_ACCESS));
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		row(host, R.id.customer_list, "Bolt Electric");
		Activity view = host.follow();
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Bolt Electric", "4 Oak Rd, Dayton OH 45402", "Cy Dunn\n555-0300\n555-0301")));
		press(host, s(R.string.icon_text_contacts));
		host.follow();
		assertEquals(List.of("Cy Dunn", "555-0300"), host.rows(R.id.customer_contact_list_view));
		back(host, view);
		// the second location, marked on its map
		press(host, s(R.string.icon_text_locations));
		host.follow();
		row(host, R.id.customer_location_list_view, "Yard");
		List<MarkerOptions> markers = FieldTest.map(host.follow()).getMarkers();
		assertEquals(1, markers.size());
		assertEquals("Yard", markers.get(0).getTitle());
		assertEquals(-84.15, markers.get(0).getPosition().longitude, 1e-9);
		back(host, view);
		press(host, s(R.string.icon_text_add_note));
		host.follow();
		type(host, R.id.wo_add_note_content, "Gate code 1234");
		press(host, s(R.string.icon_text_add));
		back(host, view);
		press(host, s(R.string.icon_text_notes));
		host.follow();
		assertTrue(host.rows(R.id.wo_notes_list).toString(), host.rows(R.id.wo_notes_list).containsAll(List.of("Gate code 1234", "Demo User")));
		back(host, view);

		press(host, s(R.string.icon_text_customer_edit));
		host.follow();
		type(host, R.id.add_customer_phone, "555-0399");
		select(host, R.id.add_customer_statusType, 1);
		((EditText) FormTest.after(host.screen, "Gate code", EditText.class)).setText("Gate 43");
		press(host, s(R.string.icon_text_save));
		view = host.follow();
		assertTrue(host.texts().toString(), host.texts().contains("Cy Dunn\n555-0399\n555-0301"));
		assertTrue("its default form, edited, keeps its other field: " + host.texts(), host.texts().containsAll(List.of("Gate 43", "4410")));
		assertTrue("the status picked is named: " + host.texts(), host.texts().contains("Lapsed"));
		// the contact keeps its id and alternate phone, the customer its other location, the edited one (geocoded from its unchanged address) its place
		assertTrue(backend.Backend.records("customer").toString(), backend.Backend.records("customer").toString().matches(".*<ct[^>]* id=\"133\".*"));
		assertTrue(backend.Backend.records("customer").toString(), backend.Backend.records("customer").toString().contains("nm=\"Yard\"") && backend.Backend.records("customer").toString().contains("lt=\"39.76\""));
		press(host, s(R.string.icon_text_customer_edit));
		host.follow();
		assertEquals("555-0301", text(R.id.add_customer_alt_phone));
		assertEquals("its address in the US (cid 1)", "United States", ((Spinner) host.screen.findViewById(R.id.wo_add_country)).getSelectedItem().toString());
		back(host, view);

		press(host, s(R.string.icon_text_edit_customer_credit));
		host.follow();
		type(host, R.id.new_max_limit, "2500");
		press(host, s(R.string.icon_text_save));
		press(host, s(R.string.general_cancel));
		back(host, view);
		press(host, s(R.string.icon_text_edit_customer_credit));
		host.follow();
		assertEquals("2500.0", text(R.id.current_max_limit));

		// a payment on a customer's credit balance lowers it: 120 less 45
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		row(host, R.id.customer_list, "Cole Bakery");
		view = host.follow();
		press(host, s(R.string.icon_text_edit_customer_credit));
		host.follow();
		assertEquals("120.0", text(R.id.current_balance));
		type(host, R.id.balance_payment, "45");
		press(host, s(R.string.icon_text_save));
		press(host, s(R.string.general_cancel));
		back(host, view);
		press(host, s(R.string.icon_text_edit_customer_credit));
		host.follow();
		assertEquals(List.of("75.0", "500.0"), List.of(text(R.id.current_balance), text(R.id.current_max_limit)));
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
		assertEquals(List.of("Ann Lee", "555-0100", "bob@example.com", "Bob Ray", "555-0123"), host.rows(R.id.customer_contact_list_view));
		assertTrue(backend.Backend.records("customer").toString(), backend.Backend.records("customer").toString().contains("fn=\"Bob\" ln=\"Ray\""));
	}

	static final String ASSETS = "<seed store=\"installedProduct\">"
			+ "<installedProduct id=\"501\" name=\"Boiler B-200\" sn=\"SN-501\" barcodeTag=\"BC-501\" typeId=\"1\" typeName=\"Boiler\" customerId=\"101\" customerName=\"Acme Plumbing\" catgId=\"31\"/>"
			+ "<installedProduct id=\"502\" name=\"Pump P-10\" sn=\"SN-502\" barcodeTag=\"BC-502\" typeId=\"1\" typeName=\"Boiler\" catgId=\"32\"/></seed>"
			+ "<seed store=\"assetCategory\"><catg id=\"31\" name=\"Heating\"/><catg id=\"32\" name=\"Pumps\"/></seed>";

	/** The client's maintenance services and an asset whose services were done 2, 25 and 40 days ago (every 30 days). */
	static String maintained() {
		long now = System.currentTimeMillis(), day = 86400000L;
		return "<seed store=\"installedProduct\"><installedProduct id=\"503\" name=\"Chiller C-5\" sn=\"SN-503\" typeId=\"2\" typeName=\"Chiller\">"
				+ "<assetMaintenance id=\"61\" maintenanceServiceTypeId=\"41\" intervalDays=\"30\" warningDayCount=\"7\" tardyDayCount=\"2\" lastMaintenanceDate=\"" + (now - 2 * day) + "\"/>"
				+ "<assetMaintenance id=\"62\" maintenanceServiceTypeId=\"42\" intervalDays=\"30\" warningDayCount=\"7\" tardyDayCount=\"2\" lastMaintenanceDate=\"" + (now - 25 * day) + "\"/>"
				+ "<assetMaintenance id=\"63\" maintenanceServiceTypeId=\"43\" intervalDays=\"30\" warningDayCount=\"7\" tardyDayCount=\"2\" lastMaintenanceDate=\"" + (now - 40 * day) + "\"/></installedProduct></seed>";
	}

	@Test
	public void g1MaintenanceDashboardAndSearchByNameSerialOrTag() throws Exception {
		String dir = data(ASSETS + maintained() + "<seed store=\"wo\"><wo id=\"261\" number=\"WO-261\" title=\"Install pump\" status=\"1\" assignedTo=\"1\">"
				+ "<cust id=\"101\" cn=\"Acme Plumbing\"/><installedProduct id=\"501\"/><installedProduct id=\"502\"/></wo></seed>"
				+ "<seed store=\"subCatg\"><subCatg id=\"35\" catgId=\"31\" name=\"Radiant\"/></seed><seed store=\"installedProduct\"><installedProduct id=\"515\" name=\"Radiator R-7\" sn=\"SN-515\" sku=\"RK-15\" catgId=\"31\" subCatgId=\"35\"/><installedProduct id=\"516\" name=\"Chiller C-16\" sn=\"SN-516\" typeId=\"2\" typeName=\"Chiller\"/></seed>"
				+ "<seed store=\"productCategory\"><catg id=\"36\" name=\"Valves\"/></seed><seed store=\"assetType\"><assetType id=\"2\" name=\"Chiller\" plural=\"Chillers\" showInMenu=\"Y\"/></seed>");
		Path xml = Paths.get(dir, "backend.xml");
		Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replaceFirst("(<clientSettings uId=\"1\"[^>]*)/>", "$1><maintenanceServiceList>"
				+ "<maintenanceService id=\"41\" name=\"Inspection\" shortName=\"Insp\"/><maintenanceService id=\"42\" name=\"Filter change\" shortName=\"Filter\"/>"
				+ "<maintenanceService id=\"43\" name=\"Calibration\" shortName=\"Cal\"/></maintenanceServiceList></clientSettings>").replaceFirst("<tkn ", "<tkn featureOrder=\"0,25\" ").getBytes(StandardCharsets.UTF_8));
		host = login(dir);
		// the asset types come after home is shown (the login's own thread): the menu opened once they are in lists them
		for (int i = 0; i < 100 && ((MobiWorkAndroidApplication) host.app).getAssetTypeList() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			AppHost.settle();
		}
		// the slide menu's row of an asset type lists that type's assets only, from its first open
		host.key(KeyEvent.KEYCODE_MENU);
		SessionTest.tap(host.screen.findViewById(R.id.slideMenu), "Chillers");
		host.follow();
		assertEquals(List.of("Chiller C-5", "SN-503", "Chiller C-16", "SN-516"), host.rows(R.id.capture_product_list));
		// the slide menu's Assets then lists every type's assets, not the type row's list
		host.key(KeyEvent.KEYCODE_MENU);
		SessionTest.tap(host.screen.findViewById(R.id.slideMenu), host.app.getString(MenuListViewUtil.deviceFeatureStringArray[25]));
		host.follow();
		assertEquals(List.of("Acme Plumbing", "Boiler B-200", "Pump P-10", "SN-502", "Chiller C-5", "SN-503", "Radiator R-7", "SN-515", "Chiller C-16", "SN-516"), host.rows(R.id.capture_product_list));
		// the maintenance dashboard: a column a service, each asset's cell showing its service done, due soon or overdue
		assertTrue(TimeTest.feature(host, DeviceFeatureType.ASSET_DASHBOARD) instanceof AssetListActivity);
		assertTrue("the advanced search opens from its icon", !host.screen.findViewById(R.id.advanced_search_search).isShown());
		assertEquals(List.of(s(R.string.asset_list_header), "Insp", "Filter", "Cal"), AppHost.texts(host.screen.findViewById(R.id.asset_list_header_table)));
		assertEquals(List.of(R.drawable.assets_ok, R.drawable.assets_warning, R.drawable.assets_error), icons(row(host.screen.findViewById(R.id.asset_list_table), "Chiller C-5")));
		// its advanced search offers the server's product categories
		host.screen.findViewById(R.id.advanced_search_product).performClick();
		assertEquals("Valves", ((Spinner) host.screen.findViewById(R.id.advanced_search_category)).getItemAtPosition(1).toString());
		open(host, new Intent(host.screen, SearchEquipmentActivity.class));
		assertEquals(List.of("Acme Plumbing", "Boiler B-200", "Chiller C-16", "SN-516", "Chiller C-5", "SN-503", "Pump P-10", "SN-502", "Radiator R-7", "SN-515"), host.rows(R.id.capture_product_list));
		// the work order's pump is installed at its customer (the boiler is there already)
		open(host, new Intent(host.screen, WorkOrderListActivity.class));
		row(host, R.id.work_orders_list, "Install pump");
		host.follow();
		press(host, s(R.string.icon_text_installed_products));
		host.follow();
		row(host, R.id.customer_installed_product_list, "Pump P-10");
		Activity pump = host.follow();
		press(host, s(R.string.add_equipment_from_customer));
		assertTrue(pump.isFinishing());
		open(host, new Intent(host.screen, SearchEquipmentActivity.class));
		type(host, R.id.search_product_string, "SN-502");
		host.screen.findViewById(R.id.search_product).performClick();
		AppHost.settle();
		assertEquals(List.of("Acme Plumbing", "Pump P-10"), host.rows(R.id.capture_product_list));
		type(host, R.id.search_product_string, "SN-999");
		host.screen.findViewById(R.id.search_product).performClick();
		AppHost.settle();
		assertEquals(s(R.string.no_equipment_found), ShadowToast.getTextOfLatestToast());
		// the advanced search by category: the pumps only (the one now at its customer)
		host.screen.findViewById(R.id.advanced_search_product).performClick();
		AppHost.settle();
		select(host, R.id.advanced_search_category, 2);
		host.screen.findViewById(R.id.advanced_search_search).performClick();
		AppHost.settle();
		assertEquals(List.of("Acme Plumbing", "Pump P-10"), host.rows(R.id.capture_product_list));
		// by a sub-category: the radiator alone, not the boiler of its category
		host.screen.findViewById(R.id.advanced_search_product).performClick();
		select(host, R.id.advanced_search_category, 1);
		select(host, R.id.advanced_search_sub_category, 1);
		host.screen.findViewById(R.id.advanced_search_search).performClick();
		AppHost.settle();
		assertEquals(List.of("Radiator R-7", "SN-515"), host.rows(R.id.capture_product_list));
		// by its SKU, in all categories
		host.screen.findViewById(R.id.advanced_search_product).performClick();
		select(host, R.id.advanced_search_category, 0);
		type(host, R.id.advanced_search_sku, "RK-15");
		host.screen.findViewById(R.id.advanced_search_search).performClick();
		AppHost.settle();
		assertEquals(List.of("Radiator R-7", "SN-515"), host.rows(R.id.capture_product_list));
	}

	@Test
	public void e1ScannedBarcodeFindsAsset() throws Exception {
		// the client's sales orders draw on the assigned store's stock (inventory type 4)
		String dir = data(ASSETS + SalesOrderTest.CUSTOMER + SalesOrderTest.STORE_PRODUCTS);
		Path xml = Paths.get(dir, "backend.xml");
		Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replace("<clientSettings uId=\"1\"", "<clientSettings uId=\"1\" salesOrderInventoryType=\"4\" sId=\"5\"").getBytes(StandardCharsets.UTF_8));
		host = login(dir);
		open(host, new Intent(host.screen, SearchEquipmentActivity.class));
		host.screen.findViewById(R.id.scan_product).performClick();
		scanned(host, "BC-501");
		assertEquals(List.of("Acme Plumbing", "Boiler B-200"), host.rows(R.id.capture_product_list));
		// a product's barcode scanned into a new sales order adds that product to it
		open(host, ((BaseActivity) host.screen).getSalesIntent());
		press(host, "Add sales order");
		host.follow();
		SalesOrderTest.row(host, R.id.customer_list, "Acme Foods");
		press(host, s(R.string.icon_text_scan));
		scanned(host, "OO1");
		assertTrue(host.describe() + " | " + ShadowToast.getTextOfLatestToast(), host.texts().contains("Olive oil"));
		// the Add product screen opens on the assigned store's stock (7 bottles there, 50 of the product's own), as its searches and the scan show it
		press(host, s(R.string.icon_text_add_product));
		host.follow();
		assertTrue(host.rows(R.id.it_capture_product_list).toString(), host.rows(R.id.it_capture_product_list).toString().contains("Olive oil, $10.00, 7.0"));
		// another reader chosen in Settings is the one Settings shows when opened again
		open(host, new Intent(host.screen, SettingsActivity.class));
		select(host, R.id.settings_scan_type, 4);
		press(host, s(R.string.icon_text_save));
		open(host, new Intent(host.screen, SettingsActivity.class));
		assertEquals(s(R.string.scanner_type_honeywell), ((Spinner) host.screen.findViewById(R.id.settings_scan_type)).getSelectedItem().toString());
	}

	/** The barcode scanner the screen started reads code and hands it back, as the scanner app does. */
	static void scanned(AppHost host, String code) throws Exception {
		Intent scan = shadowOf(host.app).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(host.screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		AppHost.settle();
	}

	/** An asset action: check an asset in from its customer. */
	static final String CHECK_IN = "<entityActionList><entityAction id=\"41\" actionTypeId=\"11\" typeId=\"6\" name=\"Check in\" "
			+ "options=\"{&quot;CHECK_IN&quot;:&quot;true&quot;,&quot;CUSTOMER_INSTALLATION&quot;:&quot;true&quot;}\"/></entityActionList>";

	@Test
	public void g2AssetDetailAssignAndAdd() throws Exception {
		// and a product's document, the product having the pump's id
		host = login(data(ASSETS + "<seed store=\"doc\"><doc id=\"595\" name=\"Gasket kit sheet\" entityId=\"502\" entityTypeId=\"6\" ref=\"en502\"/></seed>"
				+ "<seed store=\"assetType\"><assetType id=\"4\" name=\"Oven\"/><assetType id=\"5\" name=\"Display case\"/></seed><seed store=\"entityStatus\"><cstatus id=\"71\" name=\"In use\" entityTypeId=\"7\"/><cstatus id=\"72\" name=\"On loan\" entityTypeId=\"7\"/></seed>"
				+ "<seed store=\"customer\"><customer id=\"3101\" name=\"Harbor Bakery\"/></seed><seed store=\"wo\"><wo id=\"871\" number=\"WO-871\" title=\"Service fan\" status=\"1\" typeId=\"1\" assignedTo=\"1\"><cust id=\"101\" cn=\"Acme Plumbing\"/></wo></seed>", CHECK_IN.replace("</entityActionList>", "<entityAction id=\"43\" actionTypeId=\"11\" typeId=\"6\" name=\"Lend to customer\" "
				+ "options=\"{&quot;CUSTOMER_INSTALLATION&quot;:&quot;true&quot;,&quot;DUE_DATE&quot;:&quot;true&quot;}\"/><entityAction id=\"44\" actionTypeId=\"12\" typeId=\"2\" name=\"Take back\" "
				+ "options=\"{&quot;CHECK_IN&quot;:&quot;true&quot;,&quot;NEW_STATUS&quot;:&quot;1&quot;}\"/></entityActionList>")));
		// the boiler is checked in from its customer: picked up there, and the action's update sent
		Activity assets = open(host, new Intent(host.screen, SearchEquipmentActivity.class));
		row(host, R.id.capture_product_list, "Boiler B-200");
		Activity asset = host.follow();
		((View) find(asset.getWindow().getDecorView(), "Check in").getParent()).findViewById(R.id.action_item_status_img).performClick();
		AppHost.settle();
		host.follow();
		host.screen.findViewById(R.id.button_load).performClick();
		AppHost.settle();
		back(host, asset);
		assertTrue(backend.Backend.records("entityActionUpdate").toString(), backend.Backend.records("entityActionUpdate").toString().contains("entityActionId=\"41\""));
		host.screen = assets;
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
		assertTrue("the assigned-to row hid", host.screen.findViewById(R.id.installed_product_assigned_user).isShown());
		// a note added on it is listed on its view
		Activity pump = host.screen;
		press(host, s(R.string.icon_text_add_note));
		host.follow();
		type(host, R.id.wo_add_note_content, "Seal replaced");
		press(host, s(R.string.icon_text_add));
		back(host, pump);
		assertTrue(host.describe(), AppHost.texts(host.screen.findViewById(R.id.installed_product_notes_table)).contains("Seal replaced"));
		// its documents: not the product's
		press(host, s(R.string.icon_text_documents));
		host.follow();
		assertEquals(List.of(), host.rows(R.id.document_list));
		host.screen = pump;
		// a picture added from its view's Image is shown there
		press(host, "Image");
		Activity capture = host.follow();
		press(host, s(R.string.icon_text_add_image_from_gallery));
		Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(host.app.getContentResolver()).registerInputStream(Uri.parse("content://media/502"), new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/502")));
		press(host, s(R.string.icon_text_save));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.doc_save_name)).setText("Pump plate");
		ShadowDialog.getLatestDialog().findViewById(R.id.doc_save_save).performClick();
		AppHost.settle();
		back(host, pump);
		assertTrue(host.describe(), pump.findViewById(R.id.asset_view_image_row).isShown());

		open(host, new Intent(host.screen, SearchEquipmentActivity.class));
		press(host, s(R.string.icon_text_add));
		host.follow();
		type(host, R.id.add_ip_name, "Heater H-1");
		type(host, R.id.add_serial_number, "SN-777");
		type(host, R.id.barcode_tag_text, "BC-777");
		select(host, R.id.add_ip_category_spinner, 1); // a new category, named here
		type(host, R.id.add_ip_category_name, "Cooling");
		press(host, s(R.string.icon_text_add));
		assertTrue(host.follow() instanceof InstalledProductActivity);
		assertEquals(List.of("Heater H-1", "SN-777", "BC-777"), List.of(text(R.id.installed_product_name), text(R.id.installed_product_sn), text(R.id.barcode_tag)));
		// lent to a customer picked from the list, due back on 15 January 2030: delivered to that customer
		Activity heater = host.screen;
		((View) find(heater.getWindow().getDecorView(), "Lend to customer").getParent()).findViewById(R.id.action_item_status_img).performClick();
		AppHost.settle();
		Activity delivery = host.follow();
		delivery.findViewById(R.id.button_load).performClick();
		AppHost.settle();
		delivery.findViewById(R.id.due_date).performClick();
		DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
		day.updateDate(2030, Calendar.JANUARY, 15);
		day.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		delivery.findViewById(R.id.due_ok).performClick();
		AppHost.settle();
		host.follow();
		row(host, R.id.customer_list, "Acme Plumbing");
		back(host, delivery);
		List<String> events = backend.Backend.records("loadEvent");
		assertTrue(events.toString(), events.size() == 2 && events.get(1).matches(".*customerId=\"101\".*BC-777.*"));
		host.screen = heater;
		press(host, s(R.string.icon_text_refresh));
		assertTrue(host.describe(), host.texts().contains("Acme Plumbing"));
		// the asset search lists it at that customer with the day it is due back
		String due = ((EditText) delivery.findViewById(R.id.due_date)).getText().toString();
		open(host, new Intent(host.screen, SearchEquipmentActivity.class));
		type(host, R.id.search_product_string, "BC-777");
		host.screen.findViewById(R.id.search_product).performClick();
		AppHost.settle();
		assertTrue(host.rows(R.id.capture_product_list).toString(), host.rows(R.id.capture_product_list).containsAll(List.of("Acme Plumbing", due, "Heater H-1")));
		host.screen = heater;
		// taken back from the customer's screen: the customer's action update (its new status) is sent
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		row(host, R.id.customer_list, "Acme Plumbing");
		Activity customer = host.follow();
		((View) find(customer.getWindow().getDecorView(), "Take back").getParent()).findViewById(R.id.action_item_status_img).performClick();
		AppHost.settle();
		host.follow().findViewById(R.id.load_rapid_scan_product).performClick();
		scanned(host, "BC-777;");
		host.screen.findViewById(R.id.button_load).performClick();
		AppHost.settle();
		back(host, customer);
		assertTrue(backend.Backend.records("entityActionUpdate").toString(), backend.Backend.records("entityActionUpdate").toString().matches(".*entityActionId=\"44\".*customStatusId=\"1\".*"));
		host.screen = heater;
		open(host, new Intent(host.screen, SearchEquipmentActivity.class));
		type(host, R.id.search_product_string, "BC-777");
		host.screen.findViewById(R.id.search_product).performClick();
		AppHost.settle();
		assertEquals(List.of("Heater H-1", "SN-777"), host.rows(R.id.capture_product_list));
		// the heater's category is offered (last) on a fresh start (the app keeps its category list for a while): an asset added under it from a work order,
		// in a new sub-category, is shown in it and listed on the work order and at its customer, where the sub-category is then offered
		host.close();
		host.launch();
		open(host, new Intent(host.follow(), WorkOrderListActivity.class));
		row(host, R.id.work_orders_list, "Service fan");
		host.follow();
		press(host, s(R.string.icon_text_installed_products));
		Activity list = host.follow();
		press(host, s(R.string.icon_text_add));
		Spinner category = (Spinner) host.follow().findViewById(R.id.add_ip_category_spinner);
		assertEquals("Cooling", category.getItemAtPosition(category.getCount() - 1).toString());
		select(host, R.id.add_ip_category_spinner, category.getCount() - 1);
		select(host, R.id.add_ip_sub_category_spinner, 1); // a new sub-category, named here
		type(host, R.id.add_ip_sub_category_name, "Split units");
		type(host, R.id.add_ip_name, "Fan F-2");
		press(host, s(R.string.icon_text_add));
		host.follow();
		assertEquals("Cooling", text(R.id.installed_product_category));
		assertTrue("the asset's actions after a restart: " + host.describe(), host.texts().contains("Check in"));
		host.screen = list;
		press(host, s(R.string.icon_text_refresh));
		assertTrue(host.describe(), host.texts().contains("Fan F-2"));
		host.close();
		host.launch();
		open(host, new Intent(host.follow(), AlphabeticalCustomerListActivity.class));
		row(host, R.id.customer_list, "Acme Plumbing");
		Activity acme = host.follow();
		// the customer's actions too, kept from the login reply: Take back still opens its pickup
		assertTrue("the customer's actions after a restart: " + host.describe(), host.texts().contains("Take back"));
		((View) find(acme.getWindow().getDecorView(), "Take back").getParent()).findViewById(R.id.action_item_status_img).performClick();
		AppHost.settle();
		assertTrue(host.follow() instanceof PickupEventActivity);
		host.screen = acme;
		press(host, s(R.string.icon_text_installed_products));
		host.follow();
		assertTrue(host.describe(), host.texts().contains("Fan F-2"));
		press(host, s(R.string.icon_text_add));
		host.follow();
		select(host, R.id.add_ip_category_spinner, category.getCount() - 1);
		Spinner sub = host.screen.findViewById(R.id.add_ip_sub_category_spinner);
		assertEquals("Split units", sub.getItemAtPosition(sub.getCount() - 1).toString());
		// one added from another customer's Installed products is that customer's: named on its view and its row there
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		row(host, R.id.customer_list, "Harbor Bakery");
		host.follow();
		press(host, s(R.string.icon_text_installed_products));
		list = host.follow();
		press(host, s(R.string.icon_text_add));
		host.follow();
		type(host, R.id.add_ip_name, "Pastry display PD-4");
		type(host, R.id.add_serial_number, "SN-404");
		type(host, R.id.add_ip_sku, "PD-SKU-4");
		type(host, R.id.barcode_tag_text, "BC-404");
		type(host, R.id.asset_tag_text, "AT-404");
		type(host, R.id.asset_beacon_tag_text, "BT-404");
		type(host, R.id.rfid_tag_text, "RF-404");
		select(host, R.id.add_asset_type_spinner, 1);
		select(host, R.id.add_asset_status_spinner, 1);
		press(host, s(R.string.icon_text_add));
		host.follow();
		assertEquals("Harbor Bakery", text(R.id.installed_product_customer));
		assertEquals(List.of("SN-404", "PD-SKU-4"), List.of(text(R.id.installed_product_sn), text(R.id.installed_product_sku)));
		assertEquals(List.of("BC-404", "AT-404"), List.of(text(R.id.barcode_tag), text(R.id.asset_tag)));
		assertEquals(List.of("Display case", "On loan"), List.of(text(R.id.installed_product_type_view), text(R.id.installed_product_status_view)));
		// edited from its own view (Edit, Save), it stays the customer's
		press(host, s(R.string.icon_text_customer_edit));
		host.follow();
		type(host, R.id.add_ip_model, "PD-4X");
		press(host, s(R.string.icon_text_save));
		host.follow();
		assertEquals("Harbor Bakery", text(R.id.installed_product_customer));
		assertEquals("its tags kept", List.of("BT-404", "RF-404"), List.of(text(R.id.beacon_tag), text(R.id.rfid_tag)));
		host.screen = list;
		press(host, s(R.string.icon_text_refresh));
		assertTrue(host.describe(), host.rows(R.id.customer_installed_product_list).containsAll(List.of("Harbor Bakery", "Pastry display PD-4")));
		// picked on Add as one of the customer's own, it is added as it is
		press(host, s(R.string.icon_text_add));
		host.follow();
		select(host, R.id.add_installed_product_spinner, 1);
		press(host, s(R.string.icon_text_add));
		host.follow();
		assertEquals("Pastry display PD-4", text(R.id.installed_product_name));
	}

	/** The row of a table that shows the text. */
	static View row(View table, String text) {
		for (int i = 0; i < ((ViewGroup) table).getChildCount(); i++) {
			View r = ((ViewGroup) table).getChildAt(i);
			if (AppHost.texts(r).contains(text)) {
				return r;
			}
		}
		throw new AssertionError("no row " + text + " in " + AppHost.texts(table));
	}

	/** The drawables (their resource ids) that the images under v show. */
	static List<Integer> icons(View v) {
		List<Integer> out = new ArrayList<Integer>();
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			out.add(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(icons(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	String text(int id) {
		return ((TextView) host.screen.findViewById(id)).getText().toString();
	}
}
