package com.quavavia.devices.android.jobs;

import static com.quavavia.devices.android.jobs.CustomerAssetTest.data;
import static com.quavavia.devices.android.jobs.CustomerAssetTest.login;
import static com.quavavia.devices.android.jobs.CustomerAssetTest.open;
import static com.quavavia.devices.android.jobs.CustomerAssetTest.press;
import static com.quavavia.devices.android.jobs.CustomerAssetTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.DeviceFeatureType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.ui.activities.AlphabeticalCustomerListActivity;
import com.quavavia.devices.android.ui.activities.DeliveryEventActivity;
import com.quavavia.devices.android.ui.activities.LoadEventActivity;
import com.quavavia.devices.android.ui.activities.PickupEventActivity;
import com.quavavia.devices.android.ui.activities.UnLoadEventActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderPartListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs D1 (load and unload the truck) and D2 (deliver to and pick up from a customer). */
@RunWith(RobolectricTestRunner.class)
public class LogisticsTest {
	static final String ITEMS = "<seed store=\"loadItem\">"
			+ "<loadEventItem id=\"601\" entityTypeId=\"12\" entityId=\"701\" qty=\"1\" scanId=\"VAL-1\"><product id=\"701\" name=\"Valve V-1\" sku=\"VAL-1\" qty=\"10\"/></loadEventItem>"
			+ "<loadEventItem id=\"602\" entityTypeId=\"6\" entityId=\"502\" qty=\"1\" scanId=\"BC-502\"><installedProduct id=\"502\" name=\"Pump P-10\" sn=\"SN-502\" barcodeTag=\"BC-502\"/></loadEventItem>"
			+ "<loadEventItem id=\"603\" entityTypeId=\"6\" entityId=\"503\" qty=\"1\" scanId=\"BC-503\"><installedProduct id=\"503\" name=\"Heater H-3\" sn=\"SN-503\" barcodeTag=\"BC-503\"/></loadEventItem>"
			+ "</seed><seed store=\"wo\"><wo id=\"801\" title=\"Deliver crate\" status=\"1\" assignedTo=\"1\"><deliveryItem id=\"811\" name=\"Crate C-8\" qty=\"2\"/><deliveryItem id=\"812\" name=\"Crate C-9\" qty=\"1\"/><deliveryItem id=\"813\" name=\"Crate C-7\" qty=\"1\"/></wo>"
			+ "<wo id=\"802\" title=\"Fit gasket\" status=\"1\" assignedTo=\"1\"><workOrderPart id=\"821\" pId=\"702\" name=\"Gasket G-2\" qtyRec=\"1\"/></wo></seed>";
	AppHost host;

	@After
	public void end() {
		if (host != null) {
			host.stop();
		}
	}

	void click(int id) throws Exception {
		host.screen.findViewById(id).performClick();
		AppHost.settle();
	}

	/** Types the quantity into the shown item dialog and saves it. */
	void qty(String qty) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.load_item_qty)).setText(qty);
		d.findViewById(R.id.delivery_item_save).performClick();
		AppHost.settle();
	}

	/** The view is drawn whole once brought into view, so a user reaches it. */
	void reachable(int id) {
		View v = host.screen.findViewById(id);
		assertTrue(v.getResources().getResourceEntryName(id) + " drawn " + v.getHeight() + " high, out of reach", AppHost.inReach(v));
	}

	@Test
	public void d1LoadThenUnloadTheTruck() throws Exception {
		host = login(data(ITEMS));
		Activity load = open(host, new Intent(host.screen, LoadEventActivity.class));
		// below the order's three delivery items, Load and the search icon are still reached
		reachable(R.id.button_load);
		reachable(R.id.load_search_product);
		assertTrue(host.describe(), host.texts().stream().noneMatch(s -> s.matches("\\d+"))); // the order's rows show no bare row number
		press(host, "Gasket G-2"); // a part of its own order, picked and unpicked again, is shown unpicked
		press(host, "Gasket G-2");
		assertTrue(host.describe(), CustomerAssetTest.icons((View) CustomerAssetTest.find(host.screen.getWindow().getDecorView(), "Gasket G-2").getParent()).contains(R.drawable.delivery_parts_red));
		click(R.id.button_load);
		assertEquals(s(R.string.no_load_items_found), ShadowToast.getTextOfLatestToast());
		// the scanner types the code into the screen's scan field
		type(host, R.id.load_event_search_text, "BC-502");
		AppHost.settle();
		assertTrue(host.texts().contains("Pump P-10"));
		// and four valves are searched for and added
		// in the search panel, which shows once its icon opens it
		assertFalse(host.screen.findViewById(R.id.search_product_string).isShown());
		click(R.id.load_search_product);
		type(host, R.id.search_product_string, "VAL-1");
		click(R.id.search_product);
		press(host, "Valve V-1");
		qty("4");
		click(R.id.button_result_add);
		press(host, "Crate C-8"); // a delivery item of today's work order
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.delivery_item_qty)).setText("1"); // one crate of two
		ShadowDialog.getLatestDialog().findViewById(R.id.delivery_item_save).performClick();
		for (String crate : List.of("Crate C-9", "Crate C-7")) { // and one each of the others
			press(host, crate);
			ShadowDialog.getLatestDialog().findViewById(R.id.delivery_item_save).performClick();
		}
		click(R.id.button_load);
		assertEquals(s(R.string.successful_load_event_message), ShadowToast.getTextOfLatestToast());
		assertTrue(load.isFinishing());
		assertTrue(Backend.records("loadEvent").toString(), Backend.records("loadEvent").get(0).contains("entityId=\"502\""));
		// the Loaded tab lists the five loaded, the last one reached below the others
		open(host, new Intent(host.screen, LoadEventActivity.class));
		android.view.ViewGroup loadedRows = host.screen.findViewById(R.id.loaded_list_layout);
		View last = loadedRows.getChildAt(loadedRows.getChildCount() - 1);
		assertTrue(AppHost.texts(loadedRows) + ": last drawn " + last.getHeight() + " high", loadedRows.getChildCount() == 5 && AppHost.inReach(last));

		// what is on the truck now can be unloaded: the pump and one of the four valves (nine is more than it holds)
		open(host, new Intent(host.screen, UnLoadEventActivity.class));
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Valve V-1", "4.0", "Crate C-8", "1.0")));
		press(host, "Pump P-10");
		press(host, "Valve V-1");
		assertEquals("4.0", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.load_item_qty)).getText().toString());
		qty("9");
		assertEquals(s(R.string.unload_error_message_invalid_qty), String.valueOf(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.load_item_qty)).getError()));
		qty("1");
		assertEquals("Unload", ((TextView) host.screen.findViewById(R.id.button_load)).getText().toString()); // the confirm button names its action
		click(R.id.button_load);
		assertTrue(Backend.records("loadEvent").toString(), Backend.records("loadEvent").get(1).matches("<loadEvent [^>]*loadEventTypeId=\"2\".*entityId=\"502\".*"));
		open(host, new Intent(host.screen, UnLoadEventActivity.class));
		assertFalse(host.texts().contains("Pump P-10"));
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Valve V-1", "3.0")));
		// the search panel's Add shows only once its icon opens the panel
		assertFalse(host.screen.findViewById(R.id.button_result_add).isShown());
		click(R.id.load_search_product);
		assertTrue(host.screen.findViewById(R.id.button_result_add).isShown());

		// a rapid scan of two codes finds both on the server, and only those
		open(host, new Intent(host.screen, LoadEventActivity.class));
		click(R.id.load_rapid_scan_product);
		CustomerAssetTest.scanned(host, "VAL-1;BC-502;");
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Valve V-1", "Pump P-10")) && !host.texts().contains("Heater H-3"));
		// the Loaded tab lists the three valves on the truck once
		List<String> loaded = AppHost.texts(host.screen.findViewById(R.id.loaded_list_layout));
		assertEquals(loaded.toString(), 1, java.util.Collections.frequency(loaded, "Valve V-1"));
	}

	@Test
	public void d2DeliverAssetToCustomerThenPickUpAnother() throws Exception {
		host = login(data(CustomerAssetTest.ASSETS + "<seed store=\"installedProduct\"><installedProduct id=\"503\" name=\"Heater H-3\" sn=\"SN-503\" barcodeTag=\"BC-503\"/>"
				+ "<installedProduct id=\"504\" name=\"Tank T-4\" sn=\"SN-504\" barcodeTag=\"BC-504\"/></seed>"
				+ "<seed store=\"actionItem\"><actionItem id=\"921\" woId=\"901\" desc=\"Deliver vases\" actionItemTypeId=\"23\" orderIndex=\"1\"/>"
				+ "<actionItem id=\"922\" woId=\"901\" desc=\"Collect empties\" actionItemTypeId=\"24\" orderIndex=\"2\"/></seed>"
				+ "<seed store=\"wo\"><wo id=\"901\" title=\"Florist run\" status=\"1\" assignedTo=\"1\"><cust id=\"101\" cn=\"Acme Plumbing\"/><actionItem id=\"921\"/><actionItem id=\"922\"/>"
				+ "<deliveryItem id=\"931\" name=\"Vase crate V-3\" qty=\"2\"/><deliveryItem id=\"932\" name=\"Empty bucket B-5\" qty=\"3\" pickup=\"Y\"/></wo>"
				+ "<wo id=\"941\" title=\"Garden drop\" status=\"1\" assignedTo=\"1\"><deliveryItem id=\"951\" name=\"Planter P-6\" qty=\"4\"/></wo></seed>",
				"<entityActionList><entityAction id=\"42\" actionTypeId=\"12\" typeId=\"2\" name=\"Pick up\" "
				+ "options=\"{&quot;CHECK_IN&quot;:&quot;true&quot;}\"/><entityAction id=\"43\" actionTypeId=\"12\" typeId=\"2\" name=\"Lend\" "
				+ "options=\"{&quot;DUE_DATE&quot;:&quot;true&quot;}\"/></entityActionList>"));
		// a delivery item's delivered quantity, saved in the work order's dialog, is the one its dialog shows when the order is opened again
		for (String qty : List.of("3", "3.0")) {
			TimeTest.feature(host, DeviceFeatureType.WORKORDERS);
			CustomerAssetTest.row(host, R.id.work_orders_list, "Garden drop");
			host.follow();
			assertTrue(host.describe(), host.texts().stream().noneMatch(s -> s.matches("\\d+"))); // the order's delivery item shows no bare row number
			press(host, "Planter P-6");
			EditText delivered = ShadowDialog.getLatestDialog().findViewById(R.id.delivery_item_qty);
			assertEquals(qty.equals("3") ? "4.0" : qty, delivered.getText().toString());
			delivered.setText(qty);
			ShadowDialog.getLatestDialog().findViewById(R.id.delivery_item_save).performClick();
			AppHost.settle();
		}
		// the order's two vase crates go on the truck first
		open(host, new Intent(host.screen, LoadEventActivity.class));
		press(host, "Vase crate V-3");
		ShadowDialog.getLatestDialog().findViewById(R.id.delivery_item_save).performClick();
		click(R.id.button_load);
		// a work order's action item to deliver its items opens the delivery-items screen, whose button names what it does
		TimeTest.feature(host, DeviceFeatureType.WORKORDERS);
		CustomerAssetTest.row(host, R.id.work_orders_list, "Florist run");
		host.follow();
		press(host, "Deliver vases");
		press(host, "Completed");
		host.follow();
		assertEquals(host.describe(), "Deliver", ((TextView) host.screen.findViewById(R.id.button_load)).getText().toString());
		click(R.id.delivery_search_product); // its search panel asks for the items to deliver
		assertTrue(host.describe(), host.texts().contains(s(R.string.select_delivery_items_for_delivery)));
		click(R.id.button_result_cancel);
		// delivered to the customer, the crates are off the truck
		press(host, "Vase crate V-3");
		press(host, "Save");
		click(R.id.button_load);
		open(host, new Intent(host.screen, UnLoadEventActivity.class));
		assertFalse(host.describe(), host.texts().contains("Vase crate V-3"));
		ParcelableCustomer acme = new ParcelableCustomer();
		acme.setCustomerId(101);
		acme.setCompanyName("Acme Plumbing");
		Activity delivery = open(host, new Intent(host.screen, DeliveryEventActivity.class).putExtra("customer", acme).putExtra("customerId", 101L));
		click(R.id.button_load);
		assertEquals(s(R.string.no_load_items_found), ShadowToast.getTextOfLatestToast());
		assertFalse(host.screen.findViewById(R.id.button_result_select).isShown()); // the search panel opens from its icon
		click(R.id.delivery_search_product);
		type(host, R.id.search_product_string, "SN-50"); // several assets match: Select is reached below them
		click(R.id.search_product);
		reachable(R.id.button_result_select);
		press(host, "Pump P-10");
		press(host, "Heater H-3");
		press(host, "Tank T-4");
		click(R.id.button_result_select);
		reachable(R.id.button_load); // Deliver, below three assets
		assertTrue(host.describe(), host.texts().stream().noneMatch(s -> s.matches("\\d+"))); // the assets show no bare row number
		assertEquals("Deliver", ((TextView) host.screen.findViewById(R.id.button_load)).getText().toString()); // the button names what it does
		press(host, "Heater H-3"); // a tap takes a picked asset off again
		press(host, "Tank T-4");
		click(R.id.button_load);
		assertTrue(delivery.isFinishing());
		String event = Backend.records("loadEvent").get(2); // after the crates loaded and delivered
		assertTrue(event, event.matches("<loadEvent [^>]*customerId=\"101\".*entityId=\"502\".*"));
		// the order's empty buckets, picked up by its pick-up action item, are on the truck: all three
		TimeTest.feature(host, DeviceFeatureType.WORKORDERS);
		CustomerAssetTest.row(host, R.id.work_orders_list, "Florist run");
		host.follow();
		press(host, "Collect empties");
		press(host, "Completed");
		host.follow();
		press(host, "Empty bucket B-5");
		press(host, "Save");
		click(R.id.button_load);
		open(host, new Intent(host.screen, UnLoadEventActivity.class));
		assertTrue(host.describe(), host.texts().containsAll(List.of("Empty bucket B-5", "3.0")));

		// the customer now has the delivered asset beside its own; the user picks up the boiler by a rapid scan
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		CustomerAssetTest.row(host, R.id.customer_list, "Acme Plumbing");
		Activity customer = host.follow();
		((View) CustomerAssetTest.find(customer.getWindow().getDecorView(), "Pick up").getParent()).findViewById(R.id.action_item_status_img).performClick();
		AppHost.settle();
		assertTrue(host.follow() instanceof PickupEventActivity);
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Boiler B-200", "Pump P-10")));
		// the search panel shows only once its icon opens it
		assertFalse(host.screen.findViewById(R.id.search_product).isShown());
		click(R.id.pickup_search_product);
		assertTrue(host.screen.findViewById(R.id.search_product).isShown());
		click(R.id.button_result_cancel);
		click(R.id.load_rapid_scan_product);
		CustomerAssetTest.scanned(host, "BC-501");
		// a code of no asset here is asked of the server and reported as not found
		CustomerAssetTest.scanned(host, "BC-999");
		shadowOf(host.screen).receiveResult(shadowOf(host.app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		AppHost.settle();
		assertEquals("BC-999", ((TextView) host.screen.findViewById(R.id.tags_not_found)).getText().toString().trim());
		assertEquals("Pick up", ((TextView) host.screen.findViewById(R.id.button_load)).getText().toString());
		click(R.id.button_load);
		open(host, new Intent(host.screen, UnLoadEventActivity.class));
		assertTrue(host.texts().toString(), host.texts().contains("Boiler B-200"));

		// a rapid scan at the customer finds the scanned asset on the server (not the other one) and picks it up
		open(host, new Intent(host.screen, PickupEventActivity.class).putExtra("customer", acme).putExtra("customerId", 101L));
		click(R.id.load_rapid_scan_product);
		CustomerAssetTest.scanned(host, "BC-503;");
		click(R.id.button_load);
		List<String> events = Backend.records("loadEvent");
		assertTrue(events.toString(), events.get(events.size() - 1).contains("entityId=\"503\"") && !events.get(events.size() - 1).contains("entityId=\"504\""));

		// the heater lent back to the customer by its Lend action, due back on a date picked on the due-date field
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		CustomerAssetTest.row(host, R.id.customer_list, "Acme Plumbing");
		customer = host.follow();
		((View) CustomerAssetTest.find(customer.getWindow().getDecorView(), "Lend").getParent()).findViewById(R.id.action_item_status_img).performClick();
		AppHost.settle();
		assertTrue(host.follow() instanceof DeliveryEventActivity);
		click(R.id.delivery_search_product);
		type(host, R.id.search_product_string, "SN-503");
		click(R.id.search_product);
		press(host, "Heater H-3");
		click(R.id.button_result_select);
		click(R.id.button_load);
		click(R.id.due_date);
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue("the due date's picker: " + picker, picker instanceof DatePickerDialog);
		((DatePickerDialog) picker).updateDate(2030, 2, 14);
		((DatePickerDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		click(R.id.due_ok);
		events = Backend.records("loadEvent");
		String lent = events.get(events.size() - 1);
		java.util.regex.Matcher due = java.util.regex.Pattern.compile("dueDate=\"(\\d+)\"").matcher(lent);
		assertTrue(lent, lent.contains("entityId=\"503\"") && due.find());
		assertEquals("03/14/2030", new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date(Long.parseLong(due.group(1)))));
	}

	@Test
	public void d2DefaultAssetTappedTwiceIsNotDelivered() throws Exception {
		host = login(data(CustomerAssetTest.ASSETS + "<seed store=\"actionItem\"><actionItem id=\"961\" woId=\"960\" desc=\"Deliver pump\" actionItemTypeId=\"18\" orderIndex=\"1\" "
				+ "optionData=\"[{&quot;first&quot;:&quot;DeliverAssetInitializationType&quot;,&quot;second&quot;:&quot;2&quot;}]\"/></seed>"
				+ "<seed store=\"wo\"><wo id=\"960\" title=\"Pump drop\" status=\"1\" assignedTo=\"1\"><cust id=\"101\" cn=\"Acme Plumbing\"/><actionItem id=\"961\"/></wo></seed>"));
		// the order's delivery action item offers the default assets; one picked and tapped again is taken off
		TimeTest.feature(host, DeviceFeatureType.WORKORDERS);
		CustomerAssetTest.row(host, R.id.work_orders_list, "Pump drop");
		host.follow();
		press(host, "Deliver pump");
		press(host, "Completed");
		assertTrue(host.describe(), host.follow() instanceof DeliveryEventActivity && host.texts().contains("Pump P-10"));
		press(host, "Pump P-10");
		press(host, "Pump P-10");
		click(R.id.button_load);
		assertEquals(s(R.string.no_load_items_found), ShadowToast.getTextOfLatestToast());
	}

	/** Logs in with the heater H-3 (tag BC-503) on the server, not among Acme Plumbing's assets, and opens Acme's Pick up screen. */
	void openPickupWithTheHeaterOnTheServer() throws Exception {
		host = login(data(CustomerAssetTest.ASSETS + "<seed store=\"installedProduct\"><installedProduct id=\"503\" name=\"Heater H-3\" sn=\"SN-503\" barcodeTag=\"BC-503\"/></seed>",
				"<entityActionList><entityAction id=\"42\" actionTypeId=\"12\" typeId=\"2\" name=\"Pick up\" options=\"{&quot;CHECK_IN&quot;:&quot;true&quot;}\"/></entityActionList>"));
		open(host, new Intent(host.screen, AlphabeticalCustomerListActivity.class));
		CustomerAssetTest.row(host, R.id.customer_list, "Acme Plumbing");
		((View) CustomerAssetTest.find(host.follow().getWindow().getDecorView(), "Pick up").getParent()).findViewById(R.id.action_item_status_img).performClick();
		AppHost.settle();
		assertTrue(host.follow() instanceof PickupEventActivity);
	}

	@Test
	public void d2TagTypedIntoThePickupFieldIsAskedOfTheServerWhole() throws Exception {
		openPickupWithTheHeaterOnTheServer();
		// the user types the heater's tag key by key and ends it with Enter: the heater alone is found and picked up, and no part of its tag is reported
		EditText field = host.screen.findViewById(R.id.pickup_event_search_text);
		for (char c : "BC-503\n".toCharArray()) {
			field.append(String.valueOf(c));
			AppHost.settle();
		}
		assertTrue(host.describe(), ((TextView) host.screen.findViewById(R.id.tags_not_found)).getText().toString().trim().isEmpty());
		click(R.id.button_load);
		List<String> events = Backend.records("loadEvent");
		assertTrue(host.describe() + " " + events, events.size() == 1 && events.get(0).contains("entityId=\"503\"") && !events.get(0).contains("entityId=\"501\""));
	}

	@Test
	public void d2AssetFoundOnTheServerByAScanIsListedForPickup() throws Exception {
		openPickupWithTheHeaterOnTheServer();
		// the heater, not among the customer's assets, is scanned: the server finds it and the list shows it beside the boiler
		click(R.id.pickup_scan_product);
		CustomerAssetTest.scanned(host, "BC-503");
		assertTrue(host.describe(), AppHost.texts(host.screen.findViewById(R.id.load_list_layout)).containsAll(List.of("Heater H-3", "Boiler B-200")));
	}

	@Test
	public void d1PartScannedForPickupIsPickedUpWhereItIsStillPending() throws Exception {
		// the gasket, already picked up for one work order, is still to be picked up for the other
		host = login(data("<seed store=\"wo\"><wo id=\"803\" title=\"Fit gasket\" status=\"1\" assignedTo=\"1\"><workOrderPart id=\"831\" pId=\"702\" name=\"Gasket G-2\" sku=\"GS-2\" qtyRec=\"1\"/></wo>"
				+ "<wo id=\"802\" title=\"Fit gasket\" status=\"1\" assignedTo=\"1\"><workOrderPart id=\"821\" pId=\"702\" name=\"Gasket G-2\" sku=\"GS-2\" qtyRec=\"1\" qtyPicked=\"1\"/></wo></seed>"));
		open(host, new Intent(host.screen, WorkOrderPartListActivity.class));
		click(R.id.delivery_list_scan_pickup);
		CustomerAssetTest.scanned(host, "GS-2");
		assertTrue(host.describe() + " " + Backend.records("workOrderPart"), Backend.records("workOrderPart").toString().matches(".*id=\"831\"[^>]*qtyPicked=\"1.0\".*"));
	}

	String s(int id) {
		return host.app.getString(id);
	}
}
