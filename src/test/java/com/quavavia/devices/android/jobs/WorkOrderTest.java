package com.quavavia.devices.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.StartApp;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.ui.activities.AcceptWorkOrderActivity;
import com.quavavia.devices.android.ui.activities.AcceptWorkOrderListActivity;
import com.quavavia.devices.android.ui.activities.ActionItemListActivity;
import com.quavavia.devices.android.ui.activities.AddLaborServicesEventActivity;
import com.quavavia.devices.android.ui.activities.AssignWorkOrderListActivity;
import com.quavavia.devices.android.ui.activities.AvailableWorkOrderActivity;
import com.quavavia.devices.android.ui.activities.AvailableWorkOrderListActivity;
import com.quavavia.devices.android.ui.activities.CustomWorkOrderListActivity;
import com.quavavia.devices.android.ui.activities.LoginActivity;
import com.quavavia.devices.android.ui.activities.MainActivity;
import com.quavavia.devices.android.ui.activities.ViewPartsUsedActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderAddActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderAssignActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderEditActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderListActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderPdfActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs C1-C11 (work orders) through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {
	/** A role that may do every action not marked negative. */
	private static final String ADMIN = "<access role=\"5\"/>";
	private AppHost host;

	@After
	public void end() {
		if (host != null) {
			host.stop();
		}
	}

	private Activity home(String access) throws Exception {
		return home("demo@example.com", "demo", access, "");
	}

	/** Logs a user in (with the access rights or other login reply parts given, if any, put first in the user's data, and the test's own seed records) and returns the home screen. */
	private Activity home(String email, String password, String access, String seeds) throws Exception {
		String dir = null;
		if (access != null) {
			Path d = Files.createTempDirectory("backend");
			for (String f : new String[] {"routes.txt", "localhost.p12"}) {
				Files.copy(Paths.get("stubs/backend", f), d.resolve(f));
			}
			String xml = new String(Files.readAllBytes(Paths.get("stubs/backend/backend.xml")), StandardCharsets.UTF_8);
			xml = xml.replaceFirst("(<user email=\"" + email + "\"[^>]*>)", "$1" + access).replace("</backend>", seeds + "</backend>");
			Files.write(d.resolve("backend.xml"), xml.getBytes(StandardCharsets.UTF_8));
			dir = d.toString();
		}
		host = new AppHost(dir);
		host.launch();
		assertTrue(host.follow() instanceof LoginActivity);
		Activity main = StartApp.logIn(host, email, password);
		assertTrue(main instanceof MainActivity);
		return main;
	}

	/** Starts a screen from the current one as the app does, and opens it. */
	private Activity start(Intent intent) throws Exception {
		host.screen.startActivity(intent);
		return host.follow();
	}

	private Activity openList(String access) throws Exception {
		home(access);
		return start(new Intent(host.screen, WorkOrderListActivity.class));
	}

	/** Taps row i of a ListView and opens the screen it starts. */
	static Activity tap(AppHost host, ListView list, int i) throws Exception {
		shadowOf(list).populateItems();
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
		AppHost.settle();
		return host.follow();
	}

	/** Taps the row of a ListView that shows the text and opens the screen it starts. */
	private Activity tapRow(ListView list, String text) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppHost.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return tap(host, list, i);
			}
		}
		throw new AssertionError("no row " + text + " in " + host.describe());
	}

	/** Presses the shown view labelled text (or the row holding it), in a dialog if one shows, else on the screen. */
	private void press(String text) throws Exception {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		boolean over = d != null && d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == host.screen);
		View root = over ? d.getWindow().getDecorView() : host.screen.getWindow().getDecorView();
		View v = find(root, text);
		assertNotNull("no " + text + " in " + host.describe(), v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int i = list.getPositionForView(v);
			list.performItemClick(v, i, list.getItemIdAtPosition(i));
		} else {
			v.performClick();
		}
		AppHost.settle();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Opens the screen's action menu and presses the entry labelled text. */
	private void action(String text) throws Exception {
		host.screen.findViewById(R.id.icon_status).performClick();
		AppHost.settle();
		press(text);
	}

	/** The texts of a freshly loaded work-order list, as the server now holds it. */
	private List<String> listed() throws Exception {
		start(new Intent(host.screen, WorkOrderListActivity.class));
		return host.rows(R.id.work_orders_list);
	}

	/** Work orders beside WO-201: the user's own tomorrow, another user's today, and two far apart (Cheyenne, Miami). */
	static String others(String tomorrow) {
		return "<seed store=\"wo\"><wo id=\"851\" number=\"WO-851\" title=\"Paint fence\" status=\"1\" typeId=\"1\" assignedTo=\"1\" assignedDate=\"" + tomorrow
				+ "\" assignedTime=\"09:00\"><cust id=\"7\" cn=\"Bolt Farms\"/></wo>"
				+ "<wo id=\"852\" number=\"WO-852\" title=\"Fix desk\" status=\"1\" typeId=\"1\" assignedTo=\"2\"><cust id=\"7\" cn=\"Bolt Farms\"/></wo>"
				+ "<wo id=\"853\" number=\"WO-853\" title=\"Ranch gate\" status=\"2\" typeId=\"1\" assignedTo=\"1\"><loc id=\"863\" add1=\"200 Ranch Rd\" city=\"Cheyenne\" st=\"WY\" lt=\"41.14\" ln=\"-104.82\"/></wo>"
				+ "<wo id=\"854\" number=\"WO-854\" title=\"Beach hut\" status=\"1\" typeId=\"1\" assignedTo=\"1\"><loc id=\"864\" add1=\"5 Ocean Dr\" city=\"Miami\" st=\"FL\" lt=\"25.77\" ln=\"-80.13\"/></wo></seed>";
	}

	@Test
	public void c1ListShowsWorkOrdersAndNearbyByAddress() throws Exception {
		String dir = SalesOrderTest.seeded(others(new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date(System.currentTimeMillis() + 86400000L)))
				+ "<seed store=\"wo\"><wo id=\"741\" title=\"Seal windows\" status=\"1\" assignedTo=\"1\"><loc id=\"742\" add1=\"9 Elm Ave\" city=\"Dayton\"/></wo></seed>"
				+ "<seed store=\"customer\"><customer id=\"7\" name=\"Bolt Farms\" customerTypeId=\"1\"/></seed>");
		String types = "<customerTypeList><customerType id=\"1\" singular=\"Client\" plural=\"Clients\" searchable=\"Y\"/></customerTypeList>"; // the search panel's customer-type row
		Path xml = Paths.get(dir, "backend.xml");
		Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replaceFirst("<tkn ", types + "<tkn ").replaceFirst("(<clientSettings uId=\"1\"[^>]*)/>", "$1>" + types + "</clientSettings>").getBytes(StandardCharsets.UTF_8));
		host = new AppHost(dir);
		host.launch();
		host.follow();
		StartApp.logIn(host, "demo@example.com", "demo");
		start(new Intent(host.screen, WorkOrderListActivity.class));
		// today's list: the user's own work orders of the day, not tomorrow's nor another user's
		List<String> t = host.rows(R.id.work_orders_list);
		assertTrue(t.toString(), t.contains("Fix boiler") && !t.contains("Paint fence") && !t.contains("Fix desk"));
		assertTrue(t.contains("WO-201 : Service call"));
		action(s(R.string.icon_text_next_day));
		t = host.rows(R.id.work_orders_list);
		assertTrue(t.toString(), t.contains("Paint fence") && !t.contains("Fix boiler"));
		// the search box finds by customer or number
		assertTrue(host.screen.findViewById(R.id.wo_id_search_text).isShown());
		((EditText) host.screen.findViewById(R.id.wo_id_search_text)).setText("bolt farms");
		host.screen.findViewById(R.id.wo_open_search).performClick();
		AppHost.settle();
		t = host.rows(R.id.work_orders_list);
		assertTrue(t.toString(), t.contains("Paint fence") && t.contains("Fix desk") && !t.contains("Fix boiler"));
		// the search panel opens from the menu; its Search sends the customer's name typed there
		assertFalse(host.screen.findViewById(R.id.search_search).isShown());
		action(s(R.string.icon_text_search));
		((EditText) host.screen.findViewById(R.id.wo_search_cname)).setText("Bolt Farms");
		press("Search");
		t = host.rows(R.id.work_orders_list);
		assertTrue(t.toString(), t.contains("Paint fence") && !t.contains("Fix desk"));
		// with a number as well (and any day), each text matches its own field: Bolt Farms' order of such a number, no other one
		action(s(R.string.icon_text_search));
		((EditText) host.screen.findViewById(R.id.wo_search_woid)).setText("WO-85");
		((EditText) host.screen.findViewById(R.id.wo_search_assignedDateTextView)).setText("");
		press("Search");
		t = host.rows(R.id.work_orders_list);
		assertTrue(t.toString(), t.contains("Paint fence") && !t.contains("Beach hut"));
		// by address alone: the work orders there
		action(s(R.string.icon_text_search));
		((EditText) host.screen.findViewById(R.id.wo_search_woid)).setText("");
		((EditText) host.screen.findViewById(R.id.wo_search_cname)).setText("");
		((EditText) host.screen.findViewById(R.id.wo_nearby_addresss)).setText("elm ave");
		press("Search");
		t = host.rows(R.id.work_orders_list);
		assertTrue(t.toString(), t.contains("Seal windows") && !t.contains("Fix boiler"));
		// by a customer picked in the panel's customer-type row: that customer's work orders alone
		Activity list = host.screen;
		action(s(R.string.icon_text_search));
		((EditText) host.screen.findViewById(R.id.wo_nearby_addresss)).setText("");
		((EditText) host.screen.findViewById(R.id.wo_search_assignedDateTextView)).setText("");
		View row = ((ViewGroup) host.screen.findViewById(R.id.wo_search_customer_hierarchy)).getChildAt(0);
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
		AppHost.settle();
		host.follow();
		press("Bolt Farms");
		BillingTest.back(host, list);
		press("Search");
		t = host.rows(R.id.work_orders_list);
		assertTrue(t.toString(), t.contains("Paint fence") && !t.contains("Fix boiler") && !t.contains("Seal windows"));
		action(host.app.getString(R.string.icon_text_nearby));
		Activity nearby = host.follow();
		// no location fix here: the app says so instead of searching
		assertTrue(host.describe(), host.texts().contains(host.app.getString(R.string.nearby_mylocation_error)));
		press(host.app.getString(android.R.string.ok));
		((EditText) nearby.findViewById(R.id.nearby_wo_address)).setText("1 Main St, Springfield");
		nearby.findViewById(R.id.nearby_wo_search).performClick();
		AppHost.settle();
		assertTrue(host.describe(), host.texts().contains("Fix boiler"));
		// within a mile of a Cheyenne address: not the Miami one
		((EditText) nearby.findViewById(R.id.nearby_wo_address)).setText("200 Ranch Rd, Cheyenne");
		((android.widget.Spinner) nearby.findViewById(R.id.nearby_wo_radius)).setSelection(0);
		nearby.findViewById(R.id.nearby_wo_search).performClick();
		AppHost.settle();
		t = host.rows(R.id.nearby_wo_list);
		assertTrue(t.toString(), t.contains("Ranch gate") && !t.contains("Beach hut") && !t.contains("Fix boiler"));
		assertTrue(tap(host, (ListView) nearby.findViewById(R.id.nearby_wo_list), 0) instanceof WorkOrderActivity);
		// the custom list's refresh: the user's own assigned (status 2) work orders of the day
		start(new Intent(host.screen, CustomWorkOrderListActivity.class));
		assertFalse(host.screen.findViewById(R.id.wo_id_search_text).isShown() || host.screen.findViewById(R.id.add_new_button).isShown()); // no quick search nor New: this screen wires neither
		action(s(R.string.icon_text_refresh));
		t = host.rows(R.id.work_orders_list);
		assertTrue(t.toString(), t.contains("Ranch gate") && !t.contains("Fix boiler") && !t.contains("Fix desk") && !t.contains("Paint fence"));
		// its search by customer, any status: that customer's work orders alone
		action(s(R.string.icon_text_search));
		assertFalse("no Nearby address: this search never reads it", host.screen.findViewById(R.id.wo_nearby_addresss).isShown());
		((EditText) host.screen.findViewById(R.id.wo_search_cname)).setText("bolt farms");
		((android.widget.Spinner) host.screen.findViewById(R.id.wo_search_status)).setSelection(0);
		host.screen.findViewById(R.id.search_search).performClick();
		AppHost.settle();
		t = host.rows(R.id.work_orders_list);
		assertTrue(t.toString(), t.contains("Paint fence") && !t.contains("Ranch gate"));
	}

	@Test
	public void c2ViewShowsHeaderCustomerAndActionItems() throws Exception {
		openWorkOrderFrom(home("demo@example.com", "demo", "", "<seed store=\"wo\"><wo id=\"261\" title=\"Glaze door\" status=\"1\" assignedTo=\"1\" assignedDate=\""
				+ new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date(System.currentTimeMillis() + 86400000L)) + "\" assignedTime=\"09:00\"><cust id=\"101\" cn=\"Acme Plumbing\"/></wo></seed>"));
		List<String> t = host.texts();
		assertTrue(host.describe(), t.contains("Work order WO-201"));
		assertTrue(t.contains("Fix boiler"));
		assertTrue(t.contains("Acme Plumbing\nAnn Lee"));
		assertTrue(t.contains("1 Main St, Springfield IL 62701"));
		assertTrue(t.contains("Check pressure"));
		assertTrue(t.contains("Action items (0 of 4 completed)"));
		// no label shows its own id as words
		assertTrue(host.describe(), t.stream().noneMatch(s -> s.startsWith("Work order view")));
		// Start on a work order of its own starts its visit: opened again, it offers Stop
		startFromTomorrowsListAndReopen("Glaze door");
		assertTrue(host.describe(), host.texts().contains(s(R.string.icon_text_stop)));
		// its rows (action items, the visit's time tracking) show no bare number the screen keeps to find a tapped row
		assertTrue(host.describe(), host.texts().stream().noneMatch(s -> s.matches("\\d+")));
		// stopped, then started again: the new visit is one of its visits, so opened again it offers Stop
		press(s(R.string.icon_text_stop));
		startFromTomorrowsListAndReopen("Glaze door");
		assertTrue("started again: " + host.describe(), host.texts().contains(s(R.string.icon_text_stop)));
	}

	/** From the work-order list's next day: opens the work order, presses Start, opens it again and shows its menu. */
	private void startFromTomorrowsListAndReopen(String title) throws Exception {
		listed();
		action(s(R.string.icon_text_next_day));
		SalesOrderTest.row(host, R.id.work_orders_list, title);
		action(s(R.string.icon_text_start));
		listed();
		action(s(R.string.icon_text_next_day));
		SalesOrderTest.row(host, R.id.work_orders_list, title);
		host.screen.findViewById(R.id.icon_status).performClick();
	}

	@Test
	public void c3CreateWorkOrderForCustomer() throws Exception {
		home("demo@example.com", "demo", ADMIN + "<entityActionList><entityAction id=\"795\" actionTypeId=\"4\" typeId=\"6\" name=\"Repair request\" options=\"{&quot;WO_TYPE_ID&quot;:&quot;2&quot;}\"/></entityActionList>",
				"<seed store=\"installedProduct\"><installedProduct id=\"794\" name=\"Heater H-7\" sn=\"SN-794\" typeId=\"1\" customerId=\"101\" customerName=\"Acme Plumbing\"/></seed><seed store=\"project\"><project id=\"791\" name=\"Clinic remodel\" customerId=\"101\"><loc id=\"793\"/></project></seed>"
				+ "<seed store=\"loc\"><loc id=\"793\" add1=\"12 Clinic Way\" city=\"Peoria\" st=\"IL\" zip=\"61602\" lt=\"40.69\" ln=\"-89.59\"/></seed>"
				+ "<seed store=\"product\"><product id=\"792\" name=\"Gutter cleaning\" sku=\"GC-1\" price=\"80\" type=\"1\" productType=\"2\"/></seed>");
		Activity list = start(new Intent(host.screen, WorkOrderListActivity.class));
		list.findViewById(R.id.add_new_button).performClick();
		AppHost.settle();
		host.follow();
		press("Acme Plumbing");
		assertTrue(host.follow() instanceof WorkOrderAddActivity);
		((EditText) host.screen.findViewById(R.id.wo_add_title)).setText("Replace valve");
		press(host.app.getString(R.string.icon_text_add));
		assertTrue(host.follow() instanceof WorkOrderActivity);
		List<String> t = host.texts();
		assertTrue(host.describe(), t.contains("Replace valve"));
		assertTrue(t.contains("1 Main St, Springfield IL 62701"));
		assertTrue(t.contains("Service call"));
		assertTrue(listed().contains("Replace valve"));
		// shown New, it is found by the search panel's New status
		action(s(R.string.icon_text_search));
		((android.widget.Spinner) host.screen.findViewById(R.id.wo_search_status)).setSelection(1);
		press("Search");
		assertTrue(host.rows(R.id.work_orders_list).toString(), host.rows(R.id.work_orders_list).contains("Replace valve"));
		// one saved "Not assigned" by a user who may assign is no one's
		host.screen.findViewById(R.id.add_new_button).performClick();
		AppHost.settle();
		host.follow();
		press("Acme Plumbing");
		((EditText) host.follow().findViewById(R.id.wo_add_title)).setText("Read meter");
		((android.widget.Spinner) host.screen.findViewById(R.id.wo_add_assigned_to)).setSelection(0);
		press(s(R.string.icon_text_add));
		host.follow();
		assertEquals(host.describe(), "", ((TextView) host.screen.findViewById(R.id.wo_view_assignedTo)).getText().toString());
		// one added from a project of its own names the project
		start(new Intent(host.screen, com.quavavia.devices.android.ui.activities.ProjectListActivity.class));
		press("Clinic remodel");
		host.follow();
		action(s(R.string.icon_text_add_workorder));
		Activity add = host.follow();
		android.widget.Spinner service = (android.widget.Spinner) add.findViewById(R.id.wo_add_serviceType);
		assertTrue("the service row offers the services", service.isShown() && service.getAdapter().getItem(service.getCount() - 1).toString().equals("Gutter cleaning"));
		((EditText) add.findViewById(R.id.wo_add_title)).setText("Move chairs");
		press(s(R.string.icon_text_add));
		host.follow();
		assertEquals(host.describe(), "Clinic remodel", ((TextView) host.screen.findViewById(R.id.wo_view_project_view)).getText().toString());
		assertTrue("at the project's address: " + host.describe(), host.texts().contains("12 Clinic Way, Peoria IL 61602"));
		// one added from an asset's action (Repair request) lists that asset
		start(new Intent(host.screen, com.quavavia.devices.android.ui.activities.SearchEquipmentActivity.class));
		Activity asset = SalesOrderTest.row(host, R.id.capture_product_list, "Heater H-7");
		((View) find(asset.getWindow().getDecorView(), "Repair request").getParent()).findViewById(R.id.action_item_status_img).performClick();
		AppHost.settle();
		((EditText) host.follow().findViewById(R.id.wo_add_title)).setText("Fix heater");
		press(s(R.string.icon_text_add));
		host.follow();
		assertTrue(host.describe(), host.texts().contains("Heater H-7"));
		assertTrue("the asset's customer, at its address: " + host.describe(), ((TextView) host.screen.findViewById(R.id.wo_view_customer)).getText().toString().startsWith("Acme Plumbing") && host.texts().contains("1 Main St, Springfield IL 62701"));
	}

	@Test
	public void c3CreateWorkOrderForCustomerWithoutAddress() throws Exception {
		home("demo@example.com", "demo", ADMIN, "<seed store=\"customer\"><customer id=\"140\" name=\"Cole Bakery\"/></seed>");
		start(new Intent(host.screen, WorkOrderListActivity.class)).findViewById(R.id.add_new_button).performClick();
		AppHost.settle();
		host.follow();
		press("Cole Bakery");
		assertTrue(host.describe(), host.follow() instanceof WorkOrderAddActivity);
		((EditText) host.screen.findViewById(R.id.wo_add_title)).setText("Oven check");
		((EditText) host.screen.findViewById(R.id.wo_add_address1)).setText("3 Pine St");
		((EditText) host.screen.findViewById(R.id.wo_add_city)).setText("Springfield");
		press(s(R.string.icon_text_add));
		assertTrue(host.describe(), host.follow() instanceof WorkOrderActivity);
		assertTrue(host.describe(), host.texts().contains("Oven check"));
	}

	/** Opens the seeded work order WO-201 from the list. */
	private Activity openWorkOrder(String access) throws Exception {
		return openWorkOrderFrom(openList(access));
	}

	private Activity openWorkOrderFrom(Activity list) throws Exception {
		if (!(list instanceof WorkOrderListActivity)) {
			list = start(new Intent(list, WorkOrderListActivity.class));
		}
		return tap(host, (ListView) list.findViewById(R.id.work_orders_list), 0);
	}

	@Test
	public void c4EditTitleAndChangeStatus() throws Exception {
		// a part already used on the work order goes along with its status change
		home("demo@example.com", "demo", "<access role=\"1\">19,22,23,50,142</access><woStatusList>1,2,3</woStatusList>", "<seed store=\"workOrderPartUsed\"><workOrderPartUsed id=\"261\" woId=\"201\" pId=\"501\" qty=\"1\" productName=\"Pressure valve\"/></seed>"
				+ "<seed store=\"invoice\"><invoice id=\"265\" custId=\"101\" workOrderId=\"201\" statusId=\"1\"/></seed>"
				+ "<seed store=\"wo\"><wo id=\"1451\" title=\"Reglaze skylight\" status=\"3\" assignedTo=\"1\" csId=\"2\" csName=\"In progress\" assignedDate=\""
				+ new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date(System.currentTimeMillis() + 86400000L)) + "\" assignedTime=\"09:00\"><cust id=\"101\" cn=\"Acme Plumbing\"/></wo></seed>");
		Activity wo = openWorkOrderFrom(host.screen);
		press("Open");
		press("In progress");
		assertTrue(host.describe(), host.texts().contains("In progress"));
		// the view redrawn after the status change still shows the work order's invoice
		assertTrue(host.describe(), wo.findViewById(R.id.wo_view_invoice_row).isShown() && host.texts().contains("265"));
		action(host.app.getString(R.string.icon_text_edit));
		Activity edit = host.follow();
		assertTrue(edit instanceof WorkOrderEditActivity);
		assertFalse("no assign rights: no date choice, no duration", edit.findViewById(R.id.pick_no_date).isShown() || edit.findViewById(R.id.wo_edit_assigned_duration_hour).isShown());
		((EditText) edit.findViewById(R.id.wo_edit_desc)).setText("Fix boiler and pipes");
		press(host.app.getString(R.string.icon_text_save));
		assertTrue(edit.isFinishing());
		List<String> t = listed();
		assertTrue(t.toString(), t.contains("Fix boiler and pipes"));
		openRow(0);
		t = host.texts();
		assertTrue(host.describe(), t.contains("In progress"));
		// a closed work order of its own: without the right to edit closed work orders, its custom status is not offered for change
		listed();
		action(s(R.string.icon_text_next_day));
		SalesOrderTest.row(host, R.id.work_orders_list, "Reglaze skylight");
		press("In progress");
		assertFalse("status change offered on a closed work order: " + host.describe(), ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	private Activity openRow(int i) throws Exception {
		return tap(host, (ListView) host.screen.findViewById(R.id.work_orders_list), i);
	}

	@Test
	public void c9AddNoteShowsInNotesAndLocationHistory() throws Exception {
		// another user's work order of last spring at the same location, with its note
		home("demo@example.com", "demo", ADMIN, "<seed store=\"wo\"><wo id=\"271\" title=\"Service boiler\" status=\"3\" assignedTo=\"2\"><loc id=\"102\"/></wo></seed>"
				+ "<seed store=\"note\"><note id=\"272\" woId=\"271\" desc=\"Valve replaced last spring\" uname=\"Dispatcher\" date=\"1\"/></seed>");
		Activity wo = openWorkOrderFrom(host.screen);
		action(host.app.getString(R.string.icon_text_notes));
		Activity notes = host.follow();
		assertTrue(host.describe(), host.texts().contains(host.app.getString(R.string.no_notes)));
		action(host.app.getString(R.string.icon_text_add));
		Activity add = host.follow();
		((EditText) add.findViewById(R.id.wo_add_note_content)).setText("Boiler needs a new valve");
		press(host.app.getString(R.string.icon_text_add));
		assertTrue(add.isFinishing());
		host.screen = notes;
		action(host.app.getString(R.string.icon_text_refresh));
		assertTrue(host.describe(), host.texts().contains("Boiler needs a new valve"));
		// a note of its own left not visible to the customer: its view says so
		action(host.app.getString(R.string.icon_text_add));
		((EditText) host.follow().findViewById(R.id.wo_add_note_content)).setText("Frames are rotten");
		press(host.app.getString(R.string.icon_text_add));
		host.screen = notes;
		action(host.app.getString(R.string.icon_text_refresh));
		tapRow((ListView) notes.findViewById(R.id.wo_notes_list), "Frames are rotten");
		assertEquals(host.describe(), "No", ((TextView) host.screen.findViewById(R.id.note_view_internal)).getText().toString());
		host.screen = wo;
		action(host.app.getString(R.string.icon_text_loc_history));
		host.follow();
		assertTrue(host.describe(), host.texts().contains("Boiler needs a new valve") && host.texts().contains("Valve replaced last spring"));
		// a note of its own written on the edit screen names its writer too
		host.screen = wo;
		action(s(R.string.icon_text_edit));
		((EditText) host.follow().findViewById(R.id.wo_edit_note)).setText("Bring caulk");
		press(s(R.string.icon_text_save));
		host.screen = wo;
		action(s(R.string.icon_text_notes));
		host.follow();
		action(s(R.string.icon_text_refresh));
		List<String> t = host.rows(R.id.wo_notes_list);
		assertEquals(t.toString(), "Demo User", t.get(t.indexOf("Bring caulk") + 1));
		// it is a note of the work order: the location's history lists it
		host.screen = wo;
		action(s(R.string.icon_text_loc_history));
		host.follow();
		assertTrue(host.describe(), host.rows(R.id.wo_loc_notes_list).contains("Bring caulk"));
	}

	/** The test's own work order, assigned to the demo user. */
	static final String HALL = "<seed store=\"wo\"><wo id=\"251\" number=\"WO-251\" title=\"Paint hall\" status=\"1\" typeId=\"1\" assignedTo=\"1\" csId=\"1\">"
			+ "<activity id=\"252\" uId=\"1\" uName=\"Demo User\" wId=\"251\" atId=\"1\" title=\"Paint hall\"/><cust id=\"101\" cn=\"Acme Plumbing\"/></wo></seed>";

	@Test
	public void c5DispatcherReassignsWorkOrder() throws Exception {
		home("dispatch@example.com", "dispatch", ADMIN, HALL.replace("</seed>", "<wo id=\"741\" title=\"Seal windows\" status=\"1\" assignedTo=\"1\"/></seed>"));
		start(new Intent(host.screen, AssignWorkOrderListActivity.class));
		assertTrue(host.describe(), tapRow((ListView) host.screen.findViewById(R.id.available_work_order_list), "Paint hall") instanceof WorkOrderActivity);
		press("Demo User");
		Activity assign = host.follow();
		assertTrue(assign instanceof WorkOrderAssignActivity);
		assign.findViewById(R.id.assigned_user_spinner).performClick();
		AppHost.settle();
		assertEquals(List.of("Demo User"), AppHost.texts((View) find(assign.getWindow().getDecorView(), "Demo User").getParent())); // the user's checkbox beside the name, no text of its own
		assertTrue("the second user's row is drawn", ((View) find(assign.getWindow().getDecorView(), "Dispatcher").getParent()).getWidth() > 0);
		// first the dispatcher alone by mistake, then both technicians
		check("Demo User", false);
		check("Dispatcher", true);
		check("Demo User", true);
		assign.findViewById(R.id.assign_user_done).performClick();
		assertEquals("Demo User Dispatcher", ((TextView) assign.findViewById(R.id.assigned_user_spinner)).getText().toString().trim());
		assign.findViewById(R.id.assign_save).performClick();
		AppHost.settle();
		assertTrue(assign.isFinishing());
		// each technician has a visit of his own: the dispatcher sees his
		start(new Intent(host.screen, AssignWorkOrderListActivity.class));
		tapRow((ListView) host.screen.findViewById(R.id.available_work_order_list), "Paint hall");
		assertTrue(host.describe(), host.texts().contains("Dispatcher") && !host.texts().contains("Demo User"));
		assertTrue(listed().contains("Paint hall"));
		// a work order moved to tomorrow: its visit is tomorrow's
		start(new Intent(host.screen, AssignWorkOrderListActivity.class));
		tapRow((ListView) host.screen.findViewById(R.id.available_work_order_list), "Seal windows");
		press("Demo User");
		host.follow().findViewById(R.id.assigned_datepicker).performClick();
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.add(java.util.Calendar.DATE, 1);
		((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
		press("OK");
		host.screen.findViewById(R.id.assign_save).performClick();
		AppHost.settle();
		start(new Intent(host.screen, AssignWorkOrderListActivity.class));
		List<String> t = host.rows(R.id.available_work_order_list);
		assertTrue(t.toString(), t.get(t.indexOf("Seal windows") + 3).startsWith(new java.text.SimpleDateFormat("MM/dd/yy").format(day.getTime())));
		// Paint hall set to "Not assigned" (the users' All box): no one's visit, not the dispatcher's who saved it
		tapRow((ListView) host.screen.findViewById(R.id.available_work_order_list), "Paint hall");
		press("Dispatcher");
		host.follow().findViewById(R.id.assigned_user_spinner).performClick();
		AppHost.settle();
		for (int id : new int[] { R.id.check_users_all, R.id.assign_user_done, R.id.assign_save }) {
			host.screen.findViewById(id).performClick();
		}
		AppHost.settle();
		assertFalse(listed().contains("Paint hall"));
	}

	/** Sets the checkbox in the assignment screen's user row named name. */
	private void check(String name, boolean on) {
		View row = (View) find(host.screen.getWindow().getDecorView(), name).getParent();
		CheckBox box = (CheckBox) row.findViewById(R.id.crew_check_all);
		if (box.isChecked() != on) {
			box.performClick();
		}
	}

	@Test
	public void c6ContractorAcceptsOfferedWorkOrder() throws Exception {
		home(null);
		start(new Intent(host.screen, AcceptWorkOrderListActivity.class));
		// the only offer opens straight away
		Activity offer = host.follow();
		assertTrue(offer instanceof AcceptWorkOrderActivity);
		assertTrue(host.describe(), host.texts().contains(s(R.string.accept_status_REQUESTED)));
		press(s(R.string.icon_text_accept_wo));
		List<String> t = host.texts();
		assertTrue(host.describe(), t.contains(s(R.string.accept_status_ACCEPTED)));
		assertFalse(t.contains(s(R.string.icon_text_accept_wo)));
		assertTrue(t.contains(s(R.string.icon_text_reject_wo)));
		// a question about the offer is kept by the server
		action(s(R.string.icon_text_ask));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.note_desc)).setText("Is there parking on site");
		press("Question");
		String asked = backend.Backend.records("askQuestion").toString();
		assertTrue(asked, asked.contains("woId=\"301\"") && asked.contains("Is there parking on site"));
		start(new Intent(host.screen, AcceptWorkOrderListActivity.class));
		host.follow();
		assertTrue(host.describe(), host.texts().contains(s(R.string.accept_status_ACCEPTED)));
		// an offer of one's own, accepted, is one's work order of the day; rejected after, it is no longer one's
		host.stop();
		AppHost.settle();
		host.app.deleteFile("mobiwork_persistence"); // the app's data cleared: a fresh start, on a server that holds the offer
		home("demo@example.com", "demo", "", "<seed store=\"acceptWo\"><wo id=\"311\" title=\"Mend gutter\" status=\"1\" acceptStatusId=\"1\"><cust id=\"101\" cn=\"Acme Plumbing\"/></wo></seed>");
		for (int answer : new int[] { R.string.icon_text_accept_wo, R.string.icon_text_reject_wo }) {
			start(new Intent(host.screen, AcceptWorkOrderListActivity.class));
			press("Mend gutter");
			host.follow();
			press(s(answer));
			t = listed();
			assertEquals(s(answer) + " " + t, answer == R.string.icon_text_accept_wo, t.contains("Mend gutter"));
		}
	}

	@Test
	public void c7BidOnAvailableWorkOrderNeedsAPrice() throws Exception {
		home(null);
		start(new Intent(host.screen, AvailableWorkOrderListActivity.class));
		press("Open install");
		Activity wo = host.follow();
		assertTrue(wo instanceof AvailableWorkOrderActivity);
		assertTrue(host.describe(), host.texts().contains(s(R.string.bid_status_available)));
		press(s(R.string.icon_text_place_bid));
		android.app.Dialog bid = ShadowDialog.getLatestDialog();
		EditText price = (EditText) bid.findViewById(R.id.bid_price);
		bid.findViewById(R.id.send_bid).performClick();
		AppHost.settle();
		assertEquals(s(R.string.bid_price_cannot_be_zero), String.valueOf(price.getError()));
		assertTrue(bid.isShowing());
		price.setText("200");
		bid.findViewById(R.id.send_bid).performClick();
		AppHost.settle();
		assertFalse(bid.isShowing());
		List<String> t = host.texts();
		assertTrue(host.describe(), t.contains(s(R.string.bid_status_provider_bid)));
		assertTrue(t.contains("$200.00"));
		start(new Intent(host.screen, AvailableWorkOrderListActivity.class));
		assertTrue(host.describe(), host.texts().contains(s(R.string.bid_status_provider_bid)));
	}

	private String s(int id) {
		return host.app.getString(id);
	}

	/** Hands the result a finished screen set back to the screen that started it, as Android does, and makes that screen current. */
	private void back(Activity done, Activity to) throws Exception {
		assertTrue(done.isFinishing());
		shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		host.screen = to;
		AppHost.settle();
	}

	@Test
	public void c10PartsUsedCompleteTheirActionItem() throws Exception {
		home("demo@example.com", "demo", ADMIN, "<seed store=\"product\"><product id=\"521\" name=\"Hose clamp\" sku=\"HC-2\" qty=\"40\" price=\"1.20\" type=\"1\" productType=\"1\"/>"
				+ "<product id=\"522\" name=\"Radiator hose\" sku=\"RH-1\" qty=\"5\" price=\"9\" type=\"1\" productType=\"1\" catgId=\"7\" category=\"Hoses\"/></seed>"
				+ "<seed store=\"wo\"><wo id=\"531\" title=\"Fit radiator\" status=\"1\" assignedTo=\"1\" assignedDate=\"" + new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date(System.currentTimeMillis() + 86400000L)) + "\" assignedTime=\"09:00\"><cust id=\"101\" cn=\"Acme Plumbing\"/><actionItem id=\"532\"/></wo></seed>"
				+ "<seed store=\"actionItem\"><actionItem id=\"532\" woId=\"531\" desc=\"Hoses used\" actionItemTypeId=\"22\" optionData=\"[{&quot;first&quot;:&quot;WorkOrderAddPartsCategory&quot;,&quot;second&quot;:&quot;7&quot;}]\"/></seed>");
		Activity wo = openWorkOrderFrom(host.screen);
		press("Parts");
		press("Completed");
		Activity parts = host.follow();
		press(s(R.string.add_parts));
		Activity add = host.follow();
		// the panel of several scan matches (its Add button too) stays hidden; the list's own search field finds the part
		assertFalse(add.findViewById(R.id.button_result_add).isShown());
		assertTrue("the list's rapid scan shows", add.findViewById(R.id.load_rapid_scan_product).isShown());
		// a scan of several matches lists each to pick from
		add.findViewById(R.id.delivery_scan_product).performClick();
		CustomerAssetTest.scanned(host, "e");
		assertTrue("the scan's second match is drawn", find(add.getWindow().getDecorView(), "Hose clamp").getWidth() > 0);
		add.findViewById(R.id.button_result_cancel).performClick();
		((EditText) add.findViewById(R.id.delivery_event_search_text)).setText("valve");
		add.findViewById(R.id.delivery_search_product).performClick();
		AppHost.settle();
		press("Pressure valve");
		EditText qty = (EditText) add.findViewById(R.id.invoice_item_product_qty);
		qty.setText("0");
		add.findViewById(R.id.add_product_l_add).performClick();
		assertEquals(s(R.string.invalid_qty_zero), String.valueOf(qty.getError()));
		qty.setText("2");
		add.findViewById(R.id.add_product_l_add).performClick();
		AppHost.settle();
		((EditText) add.findViewById(R.id.delivery_event_search_text)).setText("clamp");
		add.findViewById(R.id.delivery_search_product).performClick();
		AppHost.settle();
		press("Hose clamp");
		qty.setText("3");
		add.findViewById(R.id.add_product_l_add).performClick();
		AppHost.settle();
		assertTrue("the second part's row is drawn", find(add.getWindow().getDecorView(), "Hose clamp").getWidth() > 0);
		assertTrue(host.describe(), host.texts().stream().noneMatch(s -> s.matches("\\d+"))); // no bare row number beside the parts
		press(s(R.string.save));
		back(add, parts);
		back(parts, wo);
		assertTrue(host.describe(), host.texts().contains("Action items (1 of 4 completed)"));
		listed();
		openRow(0);
		assertTrue(host.describe(), host.texts().contains("Action items (1 of 4 completed)"));
		// the server's work order now holds both parts as used
		press("Parts");
		ShadowDialog.getLatestDialog().findViewById(R.id.action_item_completed).performClick();
		AppHost.settle();
		assertTrue(host.follow() instanceof ViewPartsUsedActivity);
		assertTrue(host.describe(), host.texts().containsAll(List.of("Pressure valve", "2.0", "Hose clamp", "3.0")));
		assertTrue(host.describe(), host.texts().stream().noneMatch(s -> s.matches("\\d+"))); // nor beside the parts used
		// a parts item of one category (Hoses) on a work order of its own lists the part of that category used
		listed();
		action(s(R.string.icon_text_next_day));
		wo = SalesOrderTest.row(host, R.id.work_orders_list, "Fit radiator");
		press("Hoses used");
		press("Completed");
		parts = host.follow();
		press(s(R.string.add_parts));
		add = host.follow();
		((EditText) add.findViewById(R.id.delivery_event_search_text)).setText("radiator");
		add.findViewById(R.id.delivery_search_product).performClick();
		AppHost.settle();
		press("Radiator hose");
		add.findViewById(R.id.add_product_l_add).performClick();
		press(s(R.string.save));
		back(add, parts);
		back(parts, wo);
		assertTrue(host.describe(), host.texts().stream().noneMatch(s -> s.matches("\\d+"))); // nor the action item's id under Hoses used
		listed();
		action(s(R.string.icon_text_next_day));
		SalesOrderTest.row(host, R.id.work_orders_list, "Fit radiator");
		press("Hoses used");
		ShadowDialog.getLatestDialog().findViewById(R.id.action_item_completed).performClick();
		AppHost.settle();
		assertTrue(host.follow() instanceof ViewPartsUsedActivity);
		assertTrue(host.describe(), host.texts().contains("Radiator hose"));
	}

	@Test
	public void c10LaborCompletesItsActionItem() throws Exception {
		Activity wo = openWorkOrder(ADMIN);
		press("Labor");
		press("Completed");
		Activity labor = host.follow();
		assertTrue(labor instanceof AddLaborServicesEventActivity);
		((EditText) labor.findViewById(R.id.travel_distance)).setText("12");
		labor.findViewById(R.id.add_labor_save).performClick();
		AppHost.settle();
		back(labor, wo);
		assertTrue(host.describe(), host.texts().contains("Action items (1 of 4 completed)"));
	}

	@Test
	public void c11ReportOpensTheWorkOrderPdf() throws Exception {
		home("demo@example.com", "demo", ADMIN, "<seed store=\"wo\"><wo id=\"271\" title=\"Hang sign\" status=\"1\" assignedTo=\"1\"><cust id=\"101\" cn=\"Acme Plumbing\"/><actionItem id=\"272\"/></wo></seed>"
				+ "<seed store=\"actionItem\"><actionItem id=\"272\" woId=\"271\" desc=\"Sign report\" actionItemTypeId=\"27\" optionData=\"[{&quot;first&quot;:&quot;ViewPdfType&quot;,&quot;second&quot;:&quot;1&quot;}]\"/></seed>");
		tapRow((ListView) start(new Intent(host.screen, WorkOrderListActivity.class)).findViewById(R.id.work_orders_list), "Fix boiler");
		press("Report");
		press("Completed");
		Activity pdf = host.follow();
		assertTrue(pdf instanceof WorkOrderPdfActivity);
		String url = shadowOf((WebView) pdf.findViewById(R.id.invoice_web_view)).getLastLoadedUrl();
		String token = ((MobiWorkAndroidApplication) host.app).getTokenId();
		assertTrue(url, url.endsWith("/api/device/" + token + "/workOrder/201/pdf.html"));
		// the page the screen loads, from the server the app was pointed at (its on-premise domain and port)
		String page = page(url);
		assertTrue(page, page.startsWith("%PDF") && page.contains("WO-201 Fix boiler"));
		// a work order of its own with no location: its report, opened and closed, completes its item
		Activity wo = tapRow((ListView) start(new Intent(host.screen, WorkOrderListActivity.class)).findViewById(R.id.work_orders_list), "Hang sign");
		press("Sign report");
		press("Completed");
		pdf = host.follow();
		pdf.findViewById(R.id.button1).performClick();
		back(pdf, wo);
		assertTrue(host.describe(), host.texts().contains("Action items (1 of 1 completed)"));
	}

	/** The page at the url, as a web view would load it. */
	static String page(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A work order of its own whose second item fills the Handover form (a required field). */
	private static final String FORM_ITEM = FormTest.WO.replace("</wo>", "<actionItem id=\"811\"/><actionItem id=\"812\"/></wo>")
			+ "<seed store=\"actionItem\"><actionItem id=\"811\" woId=\"801\" desc=\"Clean filter\" actionItemTypeId=\"3\" orderIndex=\"1\"/>"
			+ "<actionItem id=\"812\" woId=\"801\" desc=\"Sign handover\" actionItemTypeId=\"4\" entityId=\"2\" orderIndex=\"2\"/></seed>";

	@Test
	public void c8CompletingAnActionItemReachesTheServer() throws Exception {
		host = new AppHost(SalesOrderTest.seeded(SalesOrderTest.CUSTOMER + FormTest.LINK + FORM_ITEM + "<seed store=\"wo\"><wo id=\"741\" title=\"Seal windows\" status=\"1\" assignedTo=\"1\"><actionItem id=\"743\"/><actionItem id=\"744\"/><actionItem id=\"745\"/><actionItem id=\"746\"/><actionItem id=\"747\"/></wo></seed>"
				+ "<seed store=\"actionItem\"><actionItem id=\"747\" woId=\"741\" desc=\"Seal frames\" actionItemTypeId=\"3\" optionData=\"[{&quot;first&quot;:&quot;ShowOnlyInCustomStatus&quot;,&quot;second&quot;:&quot;2,3&quot;}]\"/><actionItem id=\"746\" woId=\"741\" desc=\"Bill job\" actionItemTypeId=\"10\"/><actionItem id=\"743\" woId=\"741\" desc=\"Check in\" actionItemTypeId=\"1\"/><actionItem id=\"744\" woId=\"741\" desc=\"Measure frames\" actionItemTypeId=\"3\" newWoCsId=\"2\"/><actionItem id=\"745\" woId=\"741\" desc=\"Close job\" actionItemTypeId=\"7\"/></seed>"));
		SalesOrderTest.logIn(host);
		start(new Intent(host.screen, WorkOrderListActivity.class));
		SalesOrderTest.row(host, R.id.work_orders_list, "Fix boiler");
		press("Check pressure");
		press("Completed");
		assertTrue(host.describe(), host.texts().contains("Action items (1 of 4 completed)"));
		listed();
		SalesOrderTest.row(host, R.id.work_orders_list, "Fix boiler");
		assertTrue(host.describe(), host.texts().contains("Action items (1 of 4 completed)"));
		// items of its own: a check-in starts the visit, one naming a custom status gives it to its work order, a close item closes it
		listed();
		SalesOrderTest.row(host, R.id.work_orders_list, "Seal windows");
		press("Check in");
		press("Completed");
		host.screen.findViewById(R.id.icon_status).performClick();
		assertTrue(host.describe(), host.texts().contains(s(R.string.icon_text_stop)));
		host.screen.findViewById(R.id.icon_status).performClick();
		press("Measure frames");
		press("Completed");
		assertTrue(host.describe(), host.texts().contains("In progress"));
		assertTrue("an item shown only in custom statuses 2 or 3 shows in In progress (2): " + host.describe(), host.texts().contains("Seal frames"));
		// a billing item's invoice, checked out, shows on the work order read again
		Activity sealing = host.screen;
		press("Bill job");
		press("Completed");
		host.follow();
		press(s(R.string.icon_text_checkout));
		back(host.screen, sealing);
		listed();
		SalesOrderTest.row(host, R.id.work_orders_list, "Seal windows");
		assertTrue(host.describe(), host.screen.findViewById(R.id.wo_view_invoiceId).isShown());
		press("Close job");
		press("Completed");
		assertTrue(host.describe(), host.texts().contains(s(R.string.wo_status_closed)));
		// a form item: saved without its required field it stays open; filled, it is kept on the work order
		listed();
		Activity wo = SalesOrderTest.row(host, R.id.work_orders_list, "Inspect kitchen");
		press("Sign handover");
		press("Completed");
		Activity form = host.follow();
		press("Save");
		assertFalse(form.isFinishing());
		press("Close");
		((EditText) FormTest.after(form, "Signed by *", EditText.class)).setText("Ann Lee");
		press("Save");
		back(form, wo);
		action(s(R.string.icon_text_forms));
		host.follow();
		assertEquals("Ann Lee", ((EditText) FormTest.after(SalesOrderTest.press(host, "Handover"), "Signed by *", EditText.class)).getText().toString());
	}

	@Test
	public void c8ActionItemSearchListsOnlyTheItemsOfTheChosenDays() throws Exception {
		long now = System.currentTimeMillis();
		home("demo@example.com", "demo", "", "<seed store=\"actionItem\"><actionItem id=\"881\" desc=\"Wipe vents\" actionItemTypeId=\"3\" date=\"" + now + "\"/>"
				+ "<actionItem id=\"882\" desc=\"Oil hinges\" actionItemTypeId=\"3\" date=\"" + (now - 40L * 86400000L) + "\"/></seed>");
		start(new Intent(host.screen, ActionItemListActivity.class));
		assertTrue(host.describe(), host.rows(R.id.action_item_list).contains("Oil hinges"));
		// the search offers today as its first and last day
		action(s(R.string.icon_text_search));
		host.screen.findViewById(R.id.search_search).performClick();
		AppHost.settle();
		List<String> t = host.rows(R.id.action_item_list);
		assertTrue(t.toString(), t.contains("Wipe vents") && !t.contains("Oil hinges"));
	}

	@Test
	public void c8CompletedOfflineIsSentWhenBackOnline() throws Exception {
		home("<tkn featureOrder=\"0,1,18\" prd=\"2\" cId=\"1\" defaultCountryId=\"1\"/>");
		Activity main = host.screen;
		press(s(R.string.failedDialog_close));
		Activity wo = openWorkOrderFrom(main);
		// the second home button is the online/offline switch
		main.findViewById(R.id.button_messages).performClick();
		AppHost.settle();
		assertEquals(2, ((MobiWorkAndroidApplication) host.app).getNetworkMode());
		press("Check pressure");
		press("Completed");
		// queued here: the offline copy of the order shows it once the server has it
		main.findViewById(R.id.button_messages).performClick();
		AppHost.settle();
		assertEquals(1, ((MobiWorkAndroidApplication) host.app).getNetworkMode());
		// the queue is replayed on a thread of its own: look again until the server has it
		for (int i = 0; i < 20 && !host.texts().contains("Action items (1 of 4 completed)"); i++) {
			Thread.sleep(1000);
			listed();
			openRow(0);
		}
		assertTrue(host.describe(), host.texts().contains("Action items (1 of 4 completed)"));
	}

	@Test
	public void c11DownloadedReportOpensFromTheAppsOwnFolder() throws Exception {
		home("demo@example.com", "demo", ADMIN, "<seed store=\"wo\"><wo id=\"271\" title=\"Hang sign\" status=\"1\" assignedTo=\"1\"><cust id=\"101\" cn=\"Acme Plumbing\"/><actionItem id=\"272\"/></wo></seed>"
				+ "<seed store=\"actionItem\"><actionItem id=\"272\" woId=\"271\" desc=\"Sign report\" actionItemTypeId=\"27\" optionData=\"[{&quot;first&quot;:&quot;ViewPdfType&quot;,&quot;second&quot;:&quot;1&quot;},{&quot;first&quot;:&quot;fileType&quot;,&quot;second&quot;:&quot;1&quot;}]\"/></seed>");
		tapRow((ListView) start(new Intent(host.screen, WorkOrderListActivity.class)).findViewById(R.id.work_orders_list), "Hang sign");
		press("Sign report");
		press("Completed");
		Activity pdf = host.follow();
		assertTrue(pdf instanceof WorkOrderPdfActivity);
		AppHost.settle();
		// the report is downloaded into the app's own folder and handed from there to a PDF viewer
		Intent view = shadowOf(host.app).getNextStartedActivity();
		assertNotNull(SessionTest.toast(), view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		java.io.File file = new java.io.File(view.getData().getPath());
		assertEquals(host.app.getExternalFilesDir(null), file.getParentFile());
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Hang sign"));
	}

	@Test
	public void c10LaborWithAFormIsSentOnceTheFormIsSaved() throws Exception {
		host = new AppHost(SalesOrderTest.seeded(SalesOrderTest.CUSTOMER + FormTest.LINK + FormTest.WO.replace("</wo>", "<actionItem id=\"813\"/></wo>")
				+ "<seed store=\"actionItem\"><actionItem id=\"813\" woId=\"801\" desc=\"Log labor\" actionItemTypeId=\"31\" entityId=\"2\"/></seed>"));
		SalesOrderTest.logIn(host);
		start(new Intent(host.screen, WorkOrderListActivity.class));
		Activity wo = SalesOrderTest.row(host, R.id.work_orders_list, "Inspect kitchen");
		press("Log labor");
		press("Completed");
		Activity labor = host.follow();
		assertTrue(labor instanceof AddLaborServicesEventActivity);
		((EditText) labor.findViewById(R.id.travel_distance)).setText("12");
		labor.findViewById(R.id.add_labor_save).performClick();
		AppHost.settle();
		// the action item's form is filled first; once it is saved the labor entries go to the server with it
		Activity form = host.follow();
		((EditText) FormTest.after(form, "Signed by *", EditText.class)).setText("Ann Lee");
		press("Save");
		back(form, labor);
		String sent = backend.Backend.records("loadEvent").toString();
		assertTrue(sent, sent.contains("woId=\"801\"") || sent.contains("workOrderId=\"801\""));
		back(labor, wo);
		assertTrue(host.describe(), host.texts().contains("Action items (1 of 1 completed)"));
	}
}
