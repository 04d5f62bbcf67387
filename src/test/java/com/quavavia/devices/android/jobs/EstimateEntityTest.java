package com.quavavia.devices.android.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.activities.AddEstimateActivity;
import com.quavavia.devices.android.ui.activities.EstimateListActivity;
import com.quavavia.devices.android.ui.activities.EstimateViewActivity;
import com.quavavia.devices.android.ui.activities.GenericEntityListActivity;
import com.quavavia.devices.android.ui.activities.GenericEntityViewActivity;
import com.quavavia.devices.android.ui.activities.PurchaseOrderListActivity;
import com.quavavia.devices.android.ui.activities.PurchaseRequestViewActivity;
import com.quavavia.devices.android.ui.activities.SalesOrderActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs K1, K2 and K3 through the app's own screens, against the backend stand-in (helpers in BillingTest). */
@RunWith(RobolectricTestRunner.class)
public class EstimateEntityTest {
	static final String WIDGET = "<seed store=\"product\"><product id=\"700\" name=\"Widget\" price=\"50\" qty=\"10\" productType=\"1\" taxable=\"N\"/></seed>";
	static final Calendar YESTERDAY = Calendar.getInstance();
	static {
		YESTERDAY.add(Calendar.DAY_OF_MONTH, -1);
	}
	private AppHost host;

	@After
	public void end() {
		if (host != null) {
			host.stop();
		}
	}

	/** Picks the product named so on AddInvoiceItemProductActivity, types the quantity, adds it and returns to the screen that asked. */
	static void addProduct(AppHost host, Activity to, String name, String qty) throws Exception {
		BillingTest.click(host, name);
		((EditText) host.screen.findViewById(R.id.invoice_item_product_qty)).setText(qty);
		host.screen.findViewById(R.id.add_product_l_add).performClick();
		BillingTest.back(host, to);
	}

	@Test
	public void k1EstimateForACustomerWithAProductMadeASalesOrderAndEmailed() throws Exception {
		host = BillingTest.logIn(WIDGET + "<seed store=\"entity\"><entity id=\"630\" entityTypeId=\"12\" name=\"Fence quote\" createdDate=\"" + YESTERDAY.getTimeInMillis() + "\"/></seed>"
				+ "<seed store=\"entityStatus\"><cstatus id=\"632\" name=\"Sent out\" entityTypeId=\"12\"/></seed>"
				+ "<seed store=\"entityCategory\"><catg id=\"633\" name=\"Roofing\" entityTypeId=\"12\"/></seed>"
				+ "<seed store=\"customer\"><customer id=\"620\" name=\"Harbour Cafe\"><loc id=\"621\" nm=\"Cafe\" add1=\"9 Quay St\" city=\"Portland\" st=\"ME\" zip=\"04101\" lt=\"43.65\" ln=\"-70.25\"/></customer></seed><seed store=\"loc\"><loc id=\"621\" nm=\"Cafe\" add1=\"9 Quay St\" city=\"Portland\" st=\"ME\" zip=\"04101\" lt=\"43.65\" ln=\"-70.25\"/></seed>"
				+ "<seed store=\"customer\"><customer id=\"670\" name=\"Dock Grill\"><loc id=\"671\" nm=\"Grill\" add1=\"1 Dock St\" city=\"Rye\" st=\"NH\" zip=\"03870\"/><loc id=\"672\" nm=\"Store\" add1=\"5 Mill Rd\" city=\"Rye\" st=\"NH\" zip=\"03870\"/></customer></seed>"
				+ "<seed store=\"loc\"><loc id=\"671\" nm=\"Grill\" add1=\"1 Dock St\" city=\"Rye\" st=\"NH\" zip=\"03870\"/><loc id=\"672\" nm=\"Store\" add1=\"5 Mill Rd\" city=\"Rye\" st=\"NH\" zip=\"03870\"/></seed>"
				+ "<seed store=\"entity\"><entity id=\"674\" entityTypeId=\"12\" name=\"Vent check\" createdBy=\"Dispatcher\" createdDate=\"" + YESTERDAY.getTimeInMillis() + "\"><customer id=\"670\"/><loc id=\"671\"/></entity></seed>", "<entityActionList><entityAction id=\"40\" actionTypeId=\"13\" typeId=\"8\" name=\"Make sales order\"/><entityAction id=\"41\" actionTypeId=\"8\" typeId=\"8\" name=\"Make work order\"/></entityActionList>"
				+ "<salesTaxList><salesTax id=\"36\" name=\"Harbor levy\" rate=\"4\"/></salesTaxList><clientDiscountList><clientDiscount id=\"37\" type=\"2\" name=\"Repeat client\" discount=\"6\"/></clientDiscountList>");
		Activity list = BillingTest.start(host, new Intent(host.app, EstimateListActivity.class));
		host.screen.findViewById(R.id.ff_add_new_button).performClick();
		Activity add = host.follow();
		assertTrue(add instanceof AddEstimateActivity);
		((EditText) add.findViewById(R.id.add_entity_desc)).setText("Roof repair");
		BillingTest.click(host, "Add");
		assertTrue("an estimate without a customer is refused", host.follow() == null
				&& host.texts().contains(host.app.getString(R.string.estimate_pick_customer_error)));
		ShadowDialog.getLatestDialog().dismiss();
		add.findViewById(R.id.pick_customer).performClick();
		host.follow();
		BillingTest.click(host, "Harbour Cafe");
		BillingTest.back(host, add);
		BillingTest.click(host, "Add");
		Activity view = host.follow();
		assertTrue(host.describe(), view instanceof EstimateViewActivity && host.texts().contains("Roof repair") && host.texts().contains("Harbour Cafe"));
		assertTrue("the status and category picked are named: " + host.describe(), host.texts().contains("Sent out") && host.texts().contains("Roofing"));
		BillingTest.click(host, "Add products");
		host.follow();
		addProduct(host, view, "Widget", "2");
		// the server keeps the line and totals the estimate
		assertTrue(host.describe(), host.texts().contains("Widget") && host.texts().contains("$100.00") && host.texts().contains("Harbour Cafe"));
		// a discount picked: the estimate lists it, and totals 94 here and in the list
		((ViewGroup) ((ViewGroup) view.findViewById(R.id.invoice_discount_table)).getChildAt(0)).getChildAt(1).performClick();
		SalesOrderTest.pick("Repeat client");
		assertTrue(host.describe(), host.texts().containsAll(List.of("Repeat client", "$6.00", "$94.00")));
		// the estimate's sales order action: the server makes the order, which the estimate then links
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, "Make sales order");
		assertTrue(host.describe(), host.texts().contains(host.app.getString(R.string.sales_order_title)));
		String orders = backend.Backend.records("so").toString();
		assertTrue(orders, orders.contains("<customer id=\"620\"") && orders.contains("name=\"Widget\"") && orders.contains("qty=\"2.0\""));
		// the order keeps the estimate's discount: opened from the estimate, it totals 94 too
		BillingTest.click(host, orders.replaceFirst("(?s).*?<so id=\"(\\d+)\".*", "$1"));
		assertTrue(host.follow() instanceof SalesOrderActivity);
		assertTrue(host.describe(), host.texts().containsAll(List.of("Repeat client", "$94.00")));
		// an open order of its own (not the estimate's status), to be checked out
		assertTrue(host.describe(), host.texts().containsAll(List.of(host.app.getString(R.string.sales_order_status_1), "Checkout")) && !host.texts().contains("Sent out"));
		host.screen = view;
		// its work-order action: the work order added is linked from the estimate too, once refreshed
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, "Make work order");
		((EditText) host.follow().findViewById(R.id.wo_add_title)).setText("Fit fence");
		SalesOrderTest.press(host, host.app.getString(R.string.icon_text_add));
		host.screen = view;
		SalesOrderTest.action(host, R.string.icon_text_refresh);
		assertTrue(host.describe(), host.texts().contains(host.app.getString(R.string.work_order_title)));
		// e-mail it: no address is refused, then the server gets the estimate's e-mail action
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, "Send email");
		Activity mail = host.follow();
		mail.findViewById(R.id.button3).performClick();
		AppHost.settle();
		assertTrue(!mail.isFinishing() && AppHost.texts(ShadowToast.getLatestToast().getView()).contains(host.app.getString(R.string.email_to_empty)));
		((EditText) mail.findViewById(R.id.email_to)).setText("ann@example.com");
		mail.findViewById(R.id.button3).performClick();
		AppHost.settle();
		String sent = backend.Backend.records("entityActionUpdate").toString();
		assertTrue(sent, mail.isFinishing() && sent.contains("entityActionTypeId=\"1\"") && sent.contains("toEmail=\"ann@example.com\""));
		// an edit of the description alone keeps the estimate's (the customer's) location
		host.screen = view;
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, "Edit");
		((EditText) host.follow().findViewById(R.id.add_entity_desc)).setText("Roof repair, gutters");
		BillingTest.click(host, "Edit");
		assertTrue(host.describe(), host.follow() instanceof EstimateViewActivity && host.texts().toString().contains("9 Quay St"));
		// a tax picked from the client's list: the estimate is still listed among the estimates (at its total, 94)
		host.screen.findViewById(R.id.invoice_edit_tax).performClick();
		SalesOrderTest.pick("Harbor levy 4.0%");
		host.screen = list;
		host.screen.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.entity_list_today));
		assertTrue(host.describe(), host.texts().contains("Roof repair, gutters") && host.texts().contains("$94.00"));
		// a custom range of yesterday: the estimate made then, not today's
		SalesOrderTest.action(host, R.string.icon_text_search);
		SalesOrderTest.range(host, YESTERDAY.get(Calendar.YEAR), YESTERDAY.get(Calendar.MONTH), YESTERDAY.get(Calendar.DAY_OF_MONTH));
		BillingTest.click(host, "Search");
		assertTrue(host.describe(), host.texts().contains("Fence quote") && !host.texts().contains("Roof repair, gutters"));
		// one at its customer's second location (Dock Grill's 5 Mill Rd), edited and saved as it is, stays there
		list.findViewById(R.id.ff_add_new_button).performClick();
		add = host.follow();
		((EditText) add.findViewById(R.id.add_entity_desc)).setText("Hood clean");
		add.findViewById(R.id.pick_customer).performClick();
		host.follow();
		BillingTest.click(host, "Dock Grill");
		BillingTest.back(host, add);
		((android.widget.Spinner) add.findViewById(R.id.add_location)).setSelection(1);
		BillingTest.click(host, "Add");
		host.follow().findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, "Edit");
		host.follow();
		BillingTest.click(host, "Edit");
		host.follow();
		assertTrue(host.describe(), host.texts().contains("5 Mill Rd, Rye NH 03870"));
		// one the dispatcher made yesterday (Vent check), edited and saved as it is, keeps its maker and date
		host.screen = list;
		BillingTest.click(host, "Vent check");
		host.follow().findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, "Edit");
		host.follow();
		BillingTest.click(host, "Edit");
		host.follow();
		assertTrue(host.describe(), host.texts().containsAll(List.of("Dispatcher", SimpleDateUtil.formatShortDate(host.app, YESTERDAY.getTimeInMillis()))));
	}

	@Test
	public void k1EstimateForACustomerWithoutAnAddress() throws Exception {
		host = BillingTest.logIn("<seed store=\"customer\"><customer id=\"680\" name=\"Bare Shed\"/></seed>");
		BillingTest.start(host, new Intent(host.app, EstimateListActivity.class));
		host.screen.findViewById(R.id.ff_add_new_button).performClick();
		Activity add = host.follow();
		((EditText) add.findViewById(R.id.add_entity_desc)).setText("Shed roof");
		add.findViewById(R.id.pick_customer).performClick();
		host.follow();
		BillingTest.click(host, "Bare Shed");
		BillingTest.back(host, add);
		BillingTest.click(host, "Add");
		assertTrue(host.describe(), host.follow() instanceof EstimateViewActivity && host.texts().contains("Bare Shed"));
	}

	@Test
	public void k2PurchaseRequestToAWarehouseWithAProductCheckedOut() throws Exception {
		host = BillingTest.logIn(WIDGET + "<seed store=\"entity\"><entity id=\"631\" entityTypeId=\"31\" name=\"Site cones\" createdDate=\"" + YESTERDAY.getTimeInMillis() + "\"/></seed>"
				+ "<seed store=\"warehouse\"><warehouse id=\"60\" name=\"Main depot\"/><warehouse id=\"61\" name=\"North yard\"/></seed>"
				+ "<seed store=\"customer\"><customer id=\"640\" name=\"Quay Marine\"/></seed>");
		Activity list = BillingTest.start(host, new Intent(host.app, PurchaseOrderListActivity.class));
		host.screen.findViewById(R.id.ff_add_new_button).performClick();
		Activity add = host.follow();
		assertTrue(host.describe(), host.texts().contains("Main depot"));
		((EditText) add.findViewById(R.id.add_entity_desc)).setText("Van stock");
		// the second warehouse is picked; the request comes back naming it
		((android.widget.Spinner) add.findViewById(R.id.add_location)).setSelection(1);
		AppHost.settle();
		BillingTest.click(host, "Add");
		Activity view = host.follow();
		assertTrue(host.describe(), view instanceof PurchaseRequestViewActivity && host.texts().contains("Van stock")
				&& host.texts().contains(host.app.getString(R.string.ship_to_warehouse) + " North yard"));
		// edited and saved as it was: still shipped to that warehouse (its edit screen titled so)
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, "Edit");
		host.follow();
		assertTrue(host.describe(), host.texts().contains(host.app.getString(R.string.edit_entity_screen_title)));
		BillingTest.click(host, "Edit");
		view = host.follow();
		assertTrue(host.describe(), host.texts().contains(host.app.getString(R.string.ship_to_warehouse) + " North yard"));
		BillingTest.click(host, "Add products");
		host.follow();
		addProduct(host, view, "Widget", "3");
		assertTrue(host.describe(), host.texts().contains("Widget") && host.texts().contains("3.0"));
		// one more, on the line's Edit: the line keeps its price, and the server totals 4 at 50
		BillingTest.click(host, "Widget");
		SalesOrderTest.pick(host.app.getString(R.string.sales_order_item_edit));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.sales_order_add_product_qty)).setText("4");
		ShadowDialog.getLatestDialog().findViewById(R.id.sales_order_add_product_add).performClick();
		AppHost.settle();
		assertTrue(backend.Backend.records("entity").toString(), host.texts().contains("4.0") && backend.Backend.records("entity").toString().contains("totalAmount=\"200.0\""));
		BillingTest.click(host, "Checkout");
		assertTrue("checkout closes the request", view.isFinishing());
		// the server holds the request, shipped to the warehouse, with its line, checked out
		String held = backend.Backend.records("entity").toString();
		assertTrue(held, held.contains("name=\"Van stock\"") && held.contains("shipTypeRefId=\"61\"") && held.contains("qty=\"4.0\"")
				&& held.contains("checkoutFlag=\"Y\""));
		host.screen = list;
		list.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.entity_list_today));
		assertTrue(host.describe(), host.texts().contains("Van stock"));
		// a yesterday search: the request made then, not today's
		SalesOrderTest.action(host, R.string.icon_text_search);
		((android.widget.Spinner) list.findViewById(R.id.so_search_timeType)).setSelection(2);
		BillingTest.click(host, "Search");
		assertTrue(host.describe(), host.texts().contains("Site cones") && !host.texts().contains("Van stock"));
		// a request to a specific location comes back labelled so
		host.screen.findViewById(R.id.ff_add_new_button).performClick();
		add = host.follow();
		((EditText) add.findViewById(R.id.add_entity_desc)).setText("Road kit");
		((android.widget.Spinner) add.findViewById(R.id.shipping_type)).setSelection(2);
		AppHost.settle();
		((EditText) add.findViewById(R.id.add_address1)).setText("4 Dock Rd");
		((EditText) add.findViewById(R.id.add_city)).setText("Bath");
		BillingTest.click(host, "Add");
		view = host.follow();
		assertTrue(host.describe(), host.texts().contains(host.app.getString(R.string.specific_location)));
		// edited and saved as it was, it keeps its address, which its edit screen shows (not a warehouse)
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, "Edit");
		add = host.follow();
		assertTrue(host.describe(), add.findViewById(R.id.add_address1).isShown() && host.texts().contains("4 Dock Rd") && !host.texts().contains("Main depot"));
		BillingTest.click(host, "Edit");
		view = host.follow();
		assertTrue(host.describe(), host.texts().contains("4 Dock Rd, Bath"));
		// switched on its Edit to a warehouse, it reopens shipped there, without the old address
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, "Edit");
		add = host.follow();
		((android.widget.Spinner) add.findViewById(R.id.shipping_type)).setSelection(0);
		AppHost.settle();
		BillingTest.click(host, "Edit");
		host.follow();
		assertTrue(host.describe(), host.texts().contains(host.app.getString(R.string.ship_to_warehouse) + " Main depot") && !host.texts().toString().contains("4 Dock Rd"));
		// switched on its Edit to a drop ship to a customer, its Edit then shows that customer
		host.screen.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, "Edit");
		add = host.follow();
		((android.widget.Spinner) add.findViewById(R.id.shipping_type)).setSelection(1);
		AppHost.settle();
		add.findViewById(R.id.pick_customer).performClick();
		host.follow();
		BillingTest.click(host, "Quay Marine");
		BillingTest.back(host, add);
		BillingTest.click(host, "Edit");
		host.follow().findViewById(R.id.icon_status).performClick();
		assertTrue(host.describe(), host.texts().contains(host.app.getString(R.string.drop_ship_to_customer) + " Quay Marine"));
		BillingTest.click(host, "Edit");
		host.follow();
		assertTrue(host.describe(), host.texts().contains("Quay Marine"));
	}

	@Test
	public void k3ServerDefinedVehiclesListedOpenedAndAddedRefusingNoName() throws Exception {
		host = BillingTest.logIn("<seed store=\"genericEntity\"><genericEntity id=\"80\" name=\"Truck 7\" genericEntityOptionId=\"5\"><entityAction id=\"81\" name=\"Tow to depot\"/><entityAction id=\"82\" name=\"Book service\"/></genericEntity></seed>"
				+ "<seed store=\"entityStatus\"><cstatus id=\"51\" name=\"Parked\" entityTypeId=\"11\"/></seed><seed store=\"entityCategory\"><catg id=\"52\" name=\"Light duty\" entityTypeId=\"11\"/></seed>"
				+ "<seed store=\"form\"><form id=\"90\" name=\"Pairing\" default=\"Y\"><field id=\"91\" name=\"Paired with\" typeId=\"43\" meta=\"[{&quot;first&quot;:&quot;genericEntityOptionId&quot;,&quot;second&quot;:&quot;5&quot;}]\"/></form></seed>"
				+ "<seed store=\"clientMobiForm\"><clientMobiForm id=\"92\" formId=\"90\" formHolderTypeId=\"18\" formHolderRefId=\"5\"/></seed>",
				"<genericEntityOptionList><genericEntityOption id=\"5\" singular=\"Vehicle\" plural=\"Vehicles\"/></genericEntityOptionList>");
		// as the slide menu's item for the server's record type starts it
		Activity list = BillingTest.start(host, new Intent(host.app, GenericEntityListActivity.class).putExtra("genericEntityOptionId", 5L));
		assertTrue(host.describe(), host.texts().contains("Vehicles") && host.texts().contains("Truck 7"));
		BillingTest.click(host, "Truck 7");
		assertTrue(host.follow() instanceof GenericEntityViewActivity && host.texts().contains("Truck 7"));
		// the record's own actions are listed, and one runs
		android.view.ViewGroup actions = (android.view.ViewGroup) host.screen.findViewById(R.id.entity_menu_list);
		assertTrue(host.describe(), actions.getChildCount() == 2 && AppHost.texts(actions).containsAll(List.of("Tow to depot", "Book service")));
		BillingTest.click(host, "Tow to depot");
		assertTrue(AppHost.texts(ShadowToast.getLatestToast().getView()).contains(host.app.getString(R.string.entity_action_success)));
		host.screen = list;
		list.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, "Add");
		Activity add = host.follow();
		assertTrue(host.describe(), host.texts().contains("Add Vehicle"));
		// its default form's vehicle field: the vehicle picked from the list shows in it
		BillingTest.click(host, host.app.getString(R.string.icon_text_pick));
		host.follow();
		BillingTest.click(host, "Truck 7");
		BillingTest.back(host, add);
		assertTrue(host.describe(), host.texts().contains("Truck 7"));
		BillingTest.click(host, "Add");
		assertTrue("a nameless record is refused", host.follow() == null
				&& host.app.getString(R.string.add_ge_invalid_name).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) add.findViewById(R.id.add_ge_name)).setText("Truck 9");
		BillingTest.click(host, "Add");
		Activity truck = host.follow();
		assertTrue(truck instanceof GenericEntityViewActivity && host.texts().contains("Truck 9"));
		assertTrue("the vehicle it is paired with is named: " + host.describe(), host.texts().contains("Truck 7") && !host.texts().contains("80"));
		assertTrue("the status and category picked are named: " + host.describe(), host.texts().contains("Parked") && host.texts().contains("Light duty"));
		// a note added to it
		truck.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.icon_text_add_note));
		((EditText) host.follow().findViewById(R.id.wo_add_note_content)).setText("Chains fitted");
		BillingTest.click(host, "Add");
		BillingTest.back(host, truck);
		host.screen = list;
		list.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, "Refresh");
		assertTrue(host.describe(), host.texts().contains("Truck 7") && host.texts().contains("Truck 9"));
		// the quick search by a part of the name lists that record only
		((EditText) list.findViewById(R.id.search_string)).setText("9");
		list.findViewById(R.id.search_icon).performClick();
		AppHost.settle();
		assertTrue(host.describe(), host.texts().contains("Truck 9") && !host.texts().contains("Truck 7"));
		// opened again from the list, it shows the note added to it
		BillingTest.click(host, "Truck 9");
		assertTrue(host.follow() instanceof GenericEntityViewActivity);
		assertTrue(host.describe(), host.texts().contains("Chains fitted"));
	}

	@Test
	public void k3VehicleQuickSearchKeptAfterARecordAndRefreshListsAllAgain() throws Exception {
		host = BillingTest.logIn("<seed store=\"genericEntity\"><genericEntity id=\"80\" name=\"Truck 7\" genericEntityOptionId=\"5\"/><genericEntity id=\"83\" name=\"Truck 9\" genericEntityOptionId=\"5\"/></seed>",
				"<genericEntityOptionList><genericEntityOption id=\"5\" singular=\"Vehicle\" plural=\"Vehicles\"/></genericEntityOptionList>");
		Activity list = BillingTest.start(host, new Intent(host.app, GenericEntityListActivity.class).putExtra("genericEntityOptionId", 5L));
		((EditText) list.findViewById(R.id.search_string)).setText("9");
		list.findViewById(R.id.search_icon).performClick();
		AppHost.settle();
		BillingTest.click(host, "Truck 9");
		host.follow().finish();
		BillingTest.back(host, list);
		assertTrue("the search stays after a record is closed: " + host.describe(), host.texts().contains("Truck 9") && !host.texts().contains("Truck 7"));
		list.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, "Refresh");
		assertTrue("refresh lists every vehicle again: " + host.describe(), host.texts().contains("Truck 7") && host.texts().contains("Truck 9"));
	}
}
