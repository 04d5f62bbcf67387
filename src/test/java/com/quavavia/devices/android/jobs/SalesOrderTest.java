package com.quavavia.devices.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.StartApp;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.ui.activities.AddCustomerActivity;
import com.quavavia.devices.android.ui.activities.AddSalesItemProductActivity;
import com.quavavia.devices.android.ui.activities.AddSalesReturnActivity;
import com.quavavia.devices.android.ui.activities.AlphabeticalCustomerListActivity;
import com.quavavia.devices.android.ui.activities.BaseActivity;
import com.quavavia.devices.android.ui.activities.EntityEmailActivity;
import com.quavavia.devices.android.ui.activities.MainActivity;
import com.quavavia.devices.android.ui.activities.SalesOrderActivity;
import com.quavavia.devices.android.ui.activities.SalesOrderCaptureSignatureActivity;
import com.quavavia.devices.android.ui.activities.SalesOrderEditActivity;
import com.quavavia.devices.android.ui.activities.SalesOrderListActivity;
import com.quavavia.devices.android.ui.activities.SalesOrderPayActivity;
import com.quavavia.devices.android.ui.activities.SalesOrderPdfActivity;
import com.quavavia.devices.android.ui.activities.SalesOrderProductListActivity;
import com.quavavia.devices.android.ui.activities.SalesOrderReturnActivity;
import com.quavavia.devices.android.ui.activities.SalesOrderReturnListActivity;
import com.quavavia.devices.android.ui.activities.SalesRankActivity;
import com.quavavia.devices.android.ui.activities.SalesReturnActivity;
import com.quavavia.devices.android.ui.activities.SalesReturnListActivity;

import backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.GregorianCalendar;
import java.util.List;

/** Jobs I1 to I5: sales orders, their payment, signature, PDF and e-mail, and sales returns, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderTest {
	/** A customer, two products and an order that sold 4 of the first (checked out, unpaid). */
	static final String CUSTOMER = "<seed store=\"customer\"><customer id=\"7\" name=\"Acme Foods\"/></seed>";
	static final String PRODUCTS = "<seed store=\"product\"><product id=\"21\" name=\"Olive oil\" sku=\"OO1\" price=\"10\" qty=\"50\"><uom id=\"9\" name=\"Bottle\" multiplier=\"1\"/></product>"
			+ "<product id=\"22\" name=\"Flour\" sku=\"FL1\" price=\"4\" qty=\"80\"/></seed>";
	/** The products with 7 bottles of olive oil at the store 5 (a store's own counts). */
	static final String STORE_PRODUCTS = PRODUCTS.replace("qty=\"50\">", "qty=\"50\"><stock storeId=\"5\" qty=\"7\"/>");
	static final String SOLD = "<seed store=\"so\"><so id=\"601\" createdDate=\"" + System.currentTimeMillis() + "\" statusId=\"2\" totalAmount=\"40\" balance=\"40\"><customer id=\"7\"/>"
			+ "<itemList><item invoiceItemId=\"61\" productId=\"21\" name=\"Olive oil\" price=\"10\" qty=\"4\"/></itemList></so></seed>";

	/** A default form of returns (v1 and v2) with a required field. */
	static final String SLIP = "<seed store=\"form\"><form id=\"75\" name=\"Return slip\" typeId=\"3\" default=\"Y\"><field id=\"751\" name=\"Slip no\" typeId=\"1\" required=\"Y\"/></form></seed>"
			+ "<seed store=\"clientMobiForm\"><clientMobiForm id=\"76\" formId=\"75\" formHolderTypeId=\"23\" formHolderRefId=\"0\"/><clientMobiForm id=\"77\" formId=\"75\" formHolderTypeId=\"37\" formHolderRefId=\"0\"/></seed>";

	private AppHost host;

	@After
	public void end() {
		if (host != null) {
			host.stop();
		}
	}

	/** Launches the app and logs in as the demo user on LoginActivity; returns the home screen. */
	static Activity logIn(AppHost host) throws Exception {
		host.launch();
		host.follow();
		return StartApp.logIn(host, "demo@example.com", "demo");
	}

	/** Starts a screen from the current one as the app does; returns it. */
	static Activity start(AppHost host, Intent intent) throws Exception {
		host.screen.startActivity(intent);
		return host.follow();
	}

	/** Opens the screen's action menu (the title's menu icon) and taps the row labelled so; returns the screen then started, if any. */
	static Activity action(AppHost host, int label) throws Exception {
		host.screen.findViewById(R.id.icon_status).performClick();
		ViewGroup menu = (ViewGroup) host.screen.findViewById(R.id.actionSlideMenu);
		String text = host.app.getString(label);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (AppHost.texts(menu.getChildAt(i)).contains(text)) {
				menu.getChildAt(i).performClick();
				AppHost.settle();
				return host.follow();
			}
		}
		throw new AssertionError("no action " + text + " in " + AppHost.texts(menu));
	}

	/** Taps the shown view labelled text (or the clickable view beside or around it); returns the screen then started, if any. */
	static Activity press(AppHost host, String text) throws Exception {
		View v = find(host.screen.getWindow().getDecorView(), text, true);
		v = v != null ? v : find(host.screen.getWindow().getDecorView(), text, false);
		if (v == null) {
			throw new AssertionError("no " + text + " on " + host.describe());
		}
		for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
			if (at.hasOnClickListeners()) {
				at.performClick();
				break;
			}
			ViewGroup parent = at.getParent() instanceof ViewGroup ? (ViewGroup) at.getParent() : null;
			View sibling = null;
			for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
				sibling = parent.getChildAt(i) instanceof ImageView && parent.getChildAt(i).hasOnClickListeners() ? parent.getChildAt(i) : sibling;
			}
			if (sibling != null) {
				sibling.performClick();
				break;
			}
		}
		AppHost.settle();
		return host.follow();
	}

	/** The first shown TextView under v that shows text (and, if clickable, has a click listener). */
	static View find(View v, String text, boolean clickable) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text) && (!clickable || v.hasOnClickListeners())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text, clickable);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Taps the first row of a list view with a text holding text; returns the screen then started, if any. */
	static Activity row(AppHost host, int listId, String text) throws Exception {
		ListView list = (ListView) host.screen.findViewById(listId);
		int i = 0;
		while (i < list.getAdapter().getCount() && AppHost.texts(list.getAdapter().getView(i, null, list)).stream().noneMatch(t -> t.contains(text))) {
			i++;
		}
		assertTrue("no row " + text + " in " + AppHost.texts(list), i < list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		AppHost.settle();
		return host.follow();
	}

	/** Adds a Rye meal line to the return on screen and deletes it from its row menu: the stored return drops it too. */
	static void deleteRyeMealLine(AppHost host, Activity ret) throws Exception {
		press(host, host.app.getString(R.string.icon_text_add_product));
		row(host, R.id.it_capture_product_list, "Rye meal");
		press(host, "Add");
		back(host, ret);
		press(host, "Rye meal");
		pick(host.app.getString(R.string.sales_order_item_delete));
		assertFalse(host.describe(), Backend.records("salesReturn").toString().contains("Rye meal"));
	}

	/** Taps Scan on the return on screen and hands it the code read, as the scanner does. */
	static void scanInto(AppHost host, String code) throws Exception {
		View v = find(host.screen.getWindow().getDecorView(), host.app.getString(R.string.icon_text_scan), false);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		AppHost.settle();
		CustomerAssetTest.scanned(host, code);
	}

	/** Hands the finished current screen's result to the screen that started it for one, which becomes current again. */
	static void back(AppHost host, Activity parent) throws Exception {
		Activity child = host.screen;
		assertTrue(child + " did not finish", child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		host.screen = parent;
		AppHost.settle();
	}

	/** The text of the toast shown last, plain or in the app's own toast layout. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : t.getView() != null ? String.join(" ", AppHost.texts(t.getView())) : ShadowToast.getTextOfLatestToast();
	}

	/** Presses a button of the alert dialog shown last. */
	static void answer(int button) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		AppHost.settle();
	}

	/** The return made (shown on ret), discarded from its own screen opened from list: the screen closes and the return is gone from the list. */
	static void discardFromItsScreen(AppHost host, Activity ret, Class<?> list) throws Exception {
		String made = "Sales return ID:" + ((TextView) ret.findViewById(R.id.sales_order_return_id)).getText();
		start(host, new Intent(host.app, list));
		Activity gone = row(host, R.id.sales_orders_list, made);
		action(host, R.string.icon_text_discard);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(host.describe(), gone.isFinishing());
		start(host, new Intent(host.app, list));
		assertFalse(host.texts().toString(), host.texts().contains(made));
	}

	/** Checks out the return on screen: its empty required field opens the edit screen, where the second custom status is picked and the field filled; returns the status line then shown. */
	static String checkoutFillingTheRequiredField(AppHost host, Activity ret) throws Exception {
		press(host, host.app.getString(R.string.icon_text_save));
		answer(AlertDialog.BUTTON_POSITIVE);
		host.follow();
		((Spinner) host.screen.findViewById(R.id.edit_sales_order_status)).setSelection(1);
		((EditText) FormTest.after(host.screen, "Slip no *", EditText.class)).setText("S-19");
		press(host, host.app.getString(R.string.icon_text_save));
		back(host, ret);
		return ((TextView) ret.findViewById(R.id.sales_order_status)).getText().toString();
	}

	/** Picks the row showing text in the list of the alert dialog shown last. */
	static void pick(String text) throws Exception {
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				AppHost.settle();
				return;
			}
		}
		throw new AssertionError("no " + text + " in the dialog");
	}

	/** Picks the day (month zero-based, as the picker takes it) as both ends of the custom range on the open search panel. */
	static void range(AppHost host, int year, int month, int day) throws Exception {
		for (int field : new int[] { R.id.so_search_fromDateTextView, R.id.so_search_toDateTextView }) {
			host.screen.findViewById(field).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(year, month, day);
			picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		}
		AppHost.settle();
	}

	/** A backend data directory whose backend.xml also holds the given seed records, the demo user with every right (role 5). */
	static String seeded(String seeds) throws Exception {
		Path dir = Files.createTempDirectory("backend");
		Files.copy(Paths.get("stubs/backend/routes.txt"), dir.resolve("routes.txt"));
		Files.copy(Paths.get("stubs/backend/localhost.p12"), dir.resolve("localhost.p12"));
		String xml = new String(Files.readAllBytes(Paths.get("stubs/backend/backend.xml")), StandardCharsets.UTF_8);
		Files.write(dir.resolve("backend.xml"), xml.replaceFirst("(<user email=\"demo@example.com\"[^>]*>)", "$1<access role=\"5\"/>").replace("</backend>", seeds + "</backend>").getBytes(StandardCharsets.UTF_8));
		return dir.toString();
	}

	/** Seeds, with cash, check, card, wire transfer and customer credit payments offered in the client settings. */
	static String paying(String seeds) throws Exception {
		return setting(seeded(seeds), "paymentMethods=\"4,5,6,8,9\"");
	}

	/** The backend directory, its demo user's client settings (backend.xml) also carrying the given attributes. */
	static String setting(String dir, String attrs) throws Exception {
		Path xml = Paths.get(dir, "backend.xml");
		Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replace("<clientSettings uId=\"1\"", "<clientSettings uId=\"1\" " + attrs)
				.getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	/** Seeds, with cash, check and card payments, a sales tax (also the default) and a discount offered, and checkout through the pay screen. */
	static String selling(String seeds) throws Exception {
		String dir = paying(seeds);
		Path xml = Paths.get(dir, "backend.xml");
		Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replaceFirst("(<clientSettings uId=\"1\"[^>]*)/>",
				"$1 defaultTaxRate=\"6.5\" followSalesOrderCheckoutFlow=\"Y\" salesOrderCheckoutPayType=\"2\"><salesTaxList><salesTax id=\"31\" name=\"State\" rate=\"6.5\"/></salesTaxList>"
				+ "<clientDiscountList><clientDiscount id=\"41\" type=\"1\" name=\"Loyalty\" discount=\"10\"/></clientDiscountList></clientSettings>").getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	@Test
	public void i1ListShowsOrdersWithTotalAndRankingShowsUsers() throws Exception {
		String today = " createdDate=\"" + System.currentTimeMillis() + "\"";
		host = new AppHost(seeded(CUSTOMER + "<seed store=\"customer\"><customer id=\"8\" name=\"Bolt Bakery\"/></seed>"
				+ "<seed store=\"so\"><so id=\"501\" totalAmount=\"12.50\" externalId=\"E1\"" + today + "><customer id=\"7\"/></so>"
				+ "<so id=\"502\" totalAmount=\"30\" statusId=\"2\"" + today + "><customer id=\"7\"/></so><so id=\"503\" totalAmount=\"5\"" + today + "><customer id=\"8\"/></so>"
				+ "<so id=\"504\" totalAmount=\"9\" createdDate=\"" + (System.currentTimeMillis() - 2 * 86400000L) + "\"><customer id=\"8\"/></so></seed>"
				+ "<seed store=\"salesRanking\"><salesRanking id=\"1\" uId=\"1\" uName=\"Demo User\" achieved=\"50\" target=\"100\"/>"
				+ "<salesRanking id=\"2\" uId=\"2\" uName=\"Dispatcher\" achieved=\"90\" target=\"100\"/></seed>"));
		assertTrue(logIn(host) instanceof MainActivity);
		assertTrue(start(host, ((BaseActivity) host.screen).getSalesIntent()) instanceof SalesOrderListActivity);
		assertEquals(List.of("Acme Foods", "501", host.app.getString(R.string.sales_order_submitted), "$12.50",
				"Acme Foods", "502", "Checked out", "$30.00",
				"Bolt Bakery", "503", host.app.getString(R.string.sales_order_status_in_process), "$5.00"), host.rows(R.id.sales_orders_list));
		assertEquals("$47.50", ((TextView) host.screen.findViewById(R.id.sales_order_list_total)).getText().toString());
		// a today-only search: not the order of two days ago; its panel opens from the menu only
		assertFalse(host.screen.findViewById(R.id.search_search).isShown());
		action(host, R.string.icon_text_search);
		assertTrue(host.screen.findViewById(R.id.search_search).isShown());
		((Spinner) host.screen.findViewById(R.id.so_search_timeType)).setSelection(1);
		press(host, "Search");
		assertTrue(host.rows(R.id.sales_orders_list).toString(), host.rows(R.id.sales_orders_list).contains("503") && !host.rows(R.id.sales_orders_list).contains("504"));
		Activity list = host.screen;
		// a customer's own orders (F2): not the other customer's
		start(host, new Intent(host.app, AlphabeticalCustomerListActivity.class));
		row(host, R.id.customer_list, "Acme Foods");
		action(host, R.string.icon_text_customer_salesorders);
		List<String> own = host.rows(R.id.sales_orders_list);
		assertTrue(own.toString(), own.toString().contains("(501)") && own.toString().contains("(502)") && !own.toString().contains("503"));
		host.screen = list;
		assertTrue(action(host, R.string.icon_text_view_salesrank) instanceof SalesRankActivity);
		// best first, then the user's own rank
		assertEquals(List.of("Dispatcher", "1", "90%", "Demo User", "2", "50%"), AppHost.texts(host.screen.findViewById(R.id.sales_orders_rank_list)));
		assertEquals("2", ((TextView) host.screen.findViewById(R.id.sales_rank_number)).getText().toString());
	}

	@Test
	public void i2NewOrderCartTotalsAndCheckoutReachTheList() throws Exception {
		host = new AppHost(selling(CUSTOMER + PRODUCTS + "<seed store=\"product\"><product id=\"29\" name=\"Sea salt\" price=\"5\" qty=\"40\" taxable=\"N\"/></seed><seed store=\"soStatus\"><cstatus id=\"31\" name=\"Packed\"/><cstatus id=\"32\" name=\"Shipped\"/></seed>"
				+ "<seed store=\"form\"><form id=\"85\" name=\"Order info\" typeId=\"7\" default=\"Y\"><field id=\"851\" name=\"PO number\" typeId=\"1\"/><field id=\"852\" name=\"Dock\" typeId=\"1\"/></form></seed>"
				+ "<seed store=\"clientMobiForm\"><clientMobiForm id=\"86\" formId=\"85\" formHolderTypeId=\"7\" formHolderRefId=\"0\"/></seed>"));
		logIn(host);
		start(host, ((BaseActivity) host.screen).getSalesIntent());
		assertTrue(press(host, "New") instanceof AlphabeticalCustomerListActivity);
		Activity order = row(host, R.id.customer_list, "Acme Foods");
		assertTrue(order instanceof SalesOrderActivity);
		addItem(order, "Olive oil", "0", "");
		assertFalse("a zero quantity was taken", host.screen.isFinishing());
		assertTrue(((EditText) host.screen.findViewById(R.id.invoice_item_product_qty)).getError() != null);
		((EditText) host.screen.findViewById(R.id.invoice_item_product_qty)).setText("3");
		press(host, "Add");
		back(host, order);
		addItem(order, "Flour", "2", "10");
		back(host, order);
		List<String> shown = host.texts();
		// 37.20 after the rebate, and the lines' tax the server keeps: 6.5% of 38
		assertTrue(shown.toString(), shown.containsAll(List.of("Acme Foods", "Olive oil", "Flour", "$2.47", "$39.67")));
		// each line shows its product, not the position the screen keeps to find a tapped line
		List<String> lines = AppHost.texts(order.findViewById(R.id.invoice_item_list_layout));
		assertTrue(lines.toString(), !lines.contains("0") && !lines.contains("1"));
		// a custom status picked first keeps its name when a line changes
		action(host, R.string.icon_text_edit);
		((Spinner) host.screen.findViewById(R.id.edit_sales_order_status)).setSelection(0);
		// and the order's default form, left empty when its lines went in, is still there to fill
		((EditText) FormTest.after(host.screen, "PO number", EditText.class)).setText("PO-77");
		press(host, host.app.getString(R.string.icon_text_save));
		back(host, order);
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("PO number", "PO-77", "Dock")));
		// one more bottle on the first line: its price and unit stay
		press(host, "Olive oil");
		pick(host.app.getString(R.string.sales_order_item_edit));
		Dialog line = ShadowDialog.getLatestDialog();
		((EditText) line.findViewById(R.id.sales_order_add_product_qty)).setText("4");
		line.findViewById(R.id.sales_order_add_product_add).performClick();
		AppHost.settle();
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("$10.00", "4.0 Bottle", "$3.12", "$50.32")));
		// the edited line keeps its place
		lines = AppHost.texts(order.findViewById(R.id.invoice_item_list_layout));
		assertTrue(lines.toString(), lines.indexOf("Olive oil") < lines.indexOf("Flour"));
		assertEquals(host.app.getString(R.string.sales_order_status_1) + "/Packed", ((TextView) order.findViewById(R.id.sales_order_status)).getText().toString());
		assertTrue(Backend.records("so").toString(), Backend.records("so").toString().matches(".*productId=\"21\"[^>]*umId=\"9\".*"));
		// the second line edited with its quantity untouched keeps it, on the screen and on the server
		press(host, "Flour");
		pick(host.app.getString(R.string.sales_order_item_edit));
		ShadowDialog.getLatestDialog().findViewById(R.id.sales_order_add_product_add).performClick();
		AppHost.settle();
		assertTrue(AppHost.texts(order.findViewById(R.id.invoice_item_list_layout)) + " " + Backend.records("so"), AppHost.texts(order.findViewById(R.id.invoice_item_list_layout)).contains("2.0")
				&& Backend.records("so").toString().matches(".*productId=\"22\"[^>]*qty=\"2.0\".*"));
		// the order's tax and a 10% discount (of 47.20), picked from the client's lists
		order.findViewById(R.id.invoice_edit_tax).performClick();
		pick("State 6.5%");
		// the tax is the order's own, at its rate
		assertTrue(Backend.records("so").toString(), Backend.records("so").get(0).matches(".*salesTaxName=\"State\"[^>]*salesTaxRate=\"6.5\".*|.*salesTaxRate=\"6.5\"[^>]*salesTaxName=\"State\".*")
				&& Backend.records("invoice").isEmpty());
		ViewGroup discounts = (ViewGroup) order.findViewById(R.id.invoice_discount_table);
		((ViewGroup) discounts.getChildAt(0)).getChildAt(1).performClick();
		pick("Loyalty");
		assertTrue(AppHost.texts(discounts).toString(), AppHost.texts(discounts).containsAll(List.of("Loyalty 10.0%", "$4.72")));
		assertEquals("$45.60", ((TextView) order.findViewById(R.id.sales_order_total)).getText().toString());
		// 20 paid now, the rest on the checkout's pay screen: the order keeps both payments
		pay(order, "20");
		// the header's custom status can be chosen
		assertTrue(action(host, R.string.icon_text_edit) instanceof SalesOrderEditActivity);
		Spinner status = (Spinner) host.screen.findViewById(R.id.edit_sales_order_status);
		assertTrue(String.valueOf(status.getSelectedItem()), status.isEnabled());
		status.setSelection(1);
		press(host, host.app.getString(R.string.icon_text_save));
		back(host, order);
		assertTrue(press(host, host.app.getString(R.string.icon_text_checkout)) instanceof SalesOrderPayActivity);
		assertEquals("$25.60", ((TextView) host.screen.findViewById(R.id.invoice_view_balance)).getText().toString());
		// 5.60 of it by wire transfer, kept as such
		host.screen.findViewById(R.id.add_payment).performClick();
		pick(host.app.getString(R.string.payment_method_wiretransfer));
		Dialog wire = ShadowDialog.getLatestDialog();
		((EditText) wire.findViewById(R.id.sales_order_etf_amount)).setText("5.60");
		wire.findViewById(R.id.sales_order_payment_etf).performClick();
		AppHost.settle();
		assertTrue(Backend.records("so").toString(), Backend.records("so").toString().matches(".*amount=\"5.6\"[^>]*typeId=\"8\".*"));
		pay(host.screen, "20");
		assertEquals("$0.00", ((TextView) host.screen.findViewById(R.id.invoice_view_balance)).getText().toString());
		host.screen.findViewById(R.id.button3).performClick();
		back(host, order);
		answer(AlertDialog.BUTTON_POSITIVE);
		// the custom status chosen keeps its name after checkout
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of(host.app.getString(R.string.sales_order_status_2) + "/Shipped", "$45.60")));
		assertEquals("$45.60", ((TextView) order.findViewById(R.id.sales_order_paid)).getText().toString());
		start(host, ((BaseActivity) host.screen).getSalesIntent());
		List<String> rows = AppHost.texts(host.screen.findViewById(R.id.sales_orders_list));
		assertTrue(rows.toString(), rows.containsAll(List.of("Acme Foods", "$45.60")));
		assertTrue(Backend.records("so").toString(), Backend.records("so").toString().contains("cStatusId=\"32\""));
		// an untaxed product on a new order: its tax is 6.5% of the flour's 4 alone, as the server keeps it
		press(host, "New");
		Activity untaxed = row(host, R.id.customer_list, "Acme Foods");
		addItem(untaxed, "Flour", "1", "");
		back(host, untaxed);
		addItem(untaxed, "Sea salt", "2", "");
		back(host, untaxed);
		assertEquals(host.describe(), "$0.26", ((TextView) untaxed.findViewById(R.id.sales_order_tax)).getText().toString());
	}

	@Test
	public void i2LineEditCancelledWithBackLeavesTheOrderOpen() throws Exception {
		host = new AppHost(selling(CUSTOMER + PRODUCTS));
		logIn(host);
		start(host, ((BaseActivity) host.screen).getSalesIntent());
		press(host, "New");
		Activity order = row(host, R.id.customer_list, "Acme Foods");
		addItem(order, "Olive oil", "3", "");
		back(host, order);
		press(host, "Olive oil");
		pick(host.app.getString(R.string.sales_order_item_edit));
		ShadowDialog.getLatestDialog().cancel();
		AppHost.settle();
		assertFalse("the order closed with its line's edit dialog", order.isFinishing());
	}

	@Test
	public void i2TypePickedOnTheEditScreenIsKeptBySave() throws Exception {
		host = new AppHost(selling(CUSTOMER + PRODUCTS + "<seed store=\"soType\"><soType id=\"2\" name=\"Catalog order\"/><soType id=\"4\" name=\"Phone order\"/></seed>"));
		logIn(host);
		start(host, ((BaseActivity) host.screen).getSalesIntent());
		press(host, "New");
		Activity order = row(host, R.id.customer_list, "Acme Foods");
		addItem(order, "Olive oil", "3", "");
		back(host, order);
		action(host, R.string.icon_text_edit);
		((Spinner) host.screen.findViewById(R.id.edit_sales_order_type)).setSelection(1);
		press(host, host.app.getString(R.string.icon_text_save));
		back(host, order);
		// the order opened for edit again shows the type picked
		action(host, R.string.icon_text_edit);
		assertEquals(Backend.records("so").toString(), "Phone order", String.valueOf(((Spinner) host.screen.findViewById(R.id.edit_sales_order_type)).getSelectedItem()));
	}

	@Test
	public void i2ProductTappedInTheProductListShowsItsDescription() throws Exception {
		host = new AppHost(seeded(CUSTOMER + "<seed store=\"product\"><product id=\"26\" name=\"Rice\" price=\"3\" qty=\"9\" desc=\"Long grain\"/></seed>"));
		logIn(host);
		start(host, new Intent(host.app, SalesOrderProductListActivity.class).putExtra("salesOrder", new ParcelableSalesOrder()));
		row(host, R.id.capture_product_list, "Rice");
		assertEquals("Long grain", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sales_order_add_product_desc)).getText().toString());
	}

	@Test
	public void i2LineRefusedThenAnotherProductPickedIsThePickedOne() throws Exception {
		host = new AppHost(selling(CUSTOMER + PRODUCTS));
		logIn(host);
		start(host, ((BaseActivity) host.screen).getSalesIntent());
		press(host, "New");
		Activity order = row(host, R.id.customer_list, "Acme Foods");
		addItem(order, "Olive oil", "0", "");
		assertFalse("a zero quantity was taken", host.screen.isFinishing());
		// back to the list, the user takes flour instead: the order gets flour
		press(host, "Cancel");
		row(host, R.id.it_capture_product_list, "Flour");
		((EditText) host.screen.findViewById(R.id.invoice_item_product_qty)).setText("2");
		press(host, "Add");
		back(host, order);
		List<String> lines = AppHost.texts(order.findViewById(R.id.invoice_item_list_layout));
		assertTrue(lines.toString(), lines.contains("Flour") && !lines.contains("Olive oil"));
	}

	@Test
	public void i2LocalOrderTotalCountsALinesFlatRebate() throws Exception {
		String dir = selling(CUSTOMER + "<seed store=\"product\"><product id=\"25\" name=\"Rye meal\" price=\"4\" qty=\"30\" priceIncludesTax=\"N\"/></seed>");
		setting(dir, "salesOrderInventoryType=\"2\"");
		host = new AppHost(dir);
		logIn(host);
		start(host, ((BaseActivity) host.screen).getSalesIntent());
		press(host, "New");
		Activity order = row(host, R.id.customer_list, "Acme Foods");
		addItem(order, "Rye meal", "2", "", "1.50");
		back(host, order);
		// the line's flat rebate of 1.50 counts in the order's total: 8 - 1.50 + 6.5% tax of 8
		assertEquals(host.describe(), "$7.02", ((TextView) order.findViewById(R.id.sales_order_total)).getText().toString());
	}

	@Test
	public void i2StoreOrderAfterTheFirstLoginIsTheAssignedCustomers() throws Exception {
		String dir = seeded(CUSTOMER + STORE_PRODUCTS + "<seed store=\"soStatus\"><cstatus id=\"33\" name=\"Boxed\"/><cstatus id=\"34\" name=\"Loaded\"/></seed>"
				+ "<seed store=\"so\"><so id=\"612\" createdDate=\"" + System.currentTimeMillis() + "\" statusId=\"1\" cStatusId=\"39\" cStatus=\"Held by office\"><customer id=\"7\"/></so>"
				+ "<so id=\"613\" createdDate=\"" + System.currentTimeMillis() + "\" typeId=\"2\" statusId=\"1\" cStatusId=\"38\" cStatus=\"Awaiting approval\"><customer id=\"7\"/></so></seed>");
		setting(dir, "useStoreInventoryForSales=\"Y\" sId=\"5\" custId=\"7\"");
		host = new AppHost(dir);
		logIn(host);
		start(host, ((BaseActivity) host.screen).getSalesIntent());
		Activity order = press(host, "Add sales order");
		addItem(order, "Olive oil", "1", "");
		back(host, order);
		action(host, R.string.icon_text_edit);
		((Spinner) host.screen.findViewById(R.id.edit_sales_order_status)).setSelection(1);
		press(host, host.app.getString(R.string.icon_text_save));
		back(host, order);
		press(host, host.app.getString(R.string.icon_text_checkout));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Backend.records("so").toString(), host.texts().contains("Acme Foods"));
		// the custom status picked is named on the checked-out order
		assertEquals(host.app.getString(R.string.sales_order_status_2) + "/Loaded", ((TextView) order.findViewById(R.id.sales_order_status)).getText().toString());
		// an open order at a status not in the user's list keeps it (locked) through an edit and its checkout
		start(host, new Intent(host.app, SalesOrderListActivity.class));
		Activity held = row(host, R.id.sales_orders_list, "612");
		action(host, R.string.icon_text_edit);
		press(host, host.app.getString(R.string.icon_text_save));
		back(host, held);
		press(host, host.app.getString(R.string.icon_text_checkout));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Backend.records("so").toString(), Backend.records("so").toString().contains("cStatusId=\"39\""));
		assertEquals(host.app.getString(R.string.sales_order_status_2) + "/Held by office", ((TextView) held.findViewById(R.id.sales_order_status)).getText().toString());
		// a cart order at such a status keeps its name through a line added and its checkout
		start(host, new Intent(host.app, SalesOrderListActivity.class));
		Activity cart = row(host, R.id.sales_orders_list, "613");
		addItem(cart, "Flour", "1", "");
		back(host, cart);
		press(host, host.app.getString(R.string.icon_text_checkout));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(host.app.getString(R.string.sales_order_status_2) + "/Awaiting approval", ((TextView) cart.findViewById(R.id.sales_order_status)).getText().toString());
	}

	@Test
	public void i2OrderCheckedOutOfflineIsSentWithItsCustomStatus() throws Exception {
		String dir = seeded(CUSTOMER + PRODUCTS + "<seed store=\"soStatus\"><cstatus id=\"35\" name=\"Picked\"/><cstatus id=\"36\" name=\"Awaiting stock\"/></seed>");
		Path xml = Paths.get(dir, "backend.xml");
		Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replaceFirst("<tkn ", "<tkn featureOrder=\"0,1,18\" ").getBytes(StandardCharsets.UTF_8));
		host = new AppHost(dir);
		Activity main = logIn(host);
		start(host, ((BaseActivity) host.screen).getSalesIntent());
		press(host, "New");
		Activity order = row(host, R.id.customer_list, "Acme Foods");
		addItem(order, "Flour", "2", "");
		back(host, order);
		// the same product added again: a line of its own, the first kept
		addItem(order, "Flour", "1", "");
		back(host, order);
		assertTrue(host.texts().toString(), host.texts().contains("$12.00"));
		action(host, R.string.icon_text_edit);
		((Spinner) host.screen.findViewById(R.id.edit_sales_order_status)).setSelection(1);
		press(host, host.app.getString(R.string.icon_text_save));
		back(host, order);
		// checked out offline (the home's second button switches), then sent when back online
		main.findViewById(R.id.button_messages).performClick();
		press(host, host.app.getString(R.string.icon_text_checkout));
		answer(AlertDialog.BUTTON_POSITIVE);
		main.findViewById(R.id.button_messages).performClick();
		for (int i = 0; i < 60 && !Backend.records("so").toString().contains("statusId=\"2\""); i++) {
			Thread.sleep(500);
		}
		start(host, ((BaseActivity) host.screen).getSalesIntent());
		Activity sent = row(host, R.id.sales_orders_list, "Acme Foods");
		assertEquals(host.app.getString(R.string.sales_order_status_2) + "/Awaiting stock", ((TextView) sent.findViewById(R.id.sales_order_status)).getText().toString());
	}

	@Test
	public void i2OrderFromTheUsersStockCheckedOutIsListedOnce() throws Exception {
		String dir = seeded(CUSTOMER + PRODUCTS + "<seed store=\"product\"><product id=\"26\" name=\"Copper kettle\" price=\"30\" qty=\"40\"/><product id=\"27\" name=\"Linen apron\" price=\"8\" qty=\"120\"/>"
				+ "<product id=\"28\" name=\"Maple board\" price=\"15\" qty=\"3\"/></seed>");
		setting(dir, "displayTabsForSalesAddProduct=\"Y\"");
		host = new AppHost(dir);
		logIn(host);
		// two bags of flour from the user's own stock (the Local tab)
		Activity order = localOrder("Flour", "2");
		assertEquals(host.app.getString(R.string.sales_order_status_2), ((TextView) order.findViewById(R.id.sales_order_status)).getText().toString());
		// the checked-out order is listed once, not also as the open order it was
		start(host, ((BaseActivity) host.screen).getSalesIntent());
		assertFalse(host.rows(R.id.sales_orders_list).toString(), host.rows(R.id.sales_orders_list).contains(host.app.getString(R.string.sales_order_status_1)));
		// two more such orders (2 aprons and a kettle; a board and 3 aprons): started afresh, the next order's Local tab (the server's stock) shows what is left
		localOrder("Linen apron", "2", "Copper kettle", "1");
		localOrder("Maple board", "1", "Linen apron", "3");
		host.close();
		host.launch();
		host.follow();
		localOrder();
		String left = host.rows(R.id.pt_local_product_list).toString();
		assertTrue(left, left.contains("Copper kettle, $30.00, In stock: 39.0") && left.contains("Linen apron, $8.00, In stock: 115.0") && left.contains("Maple board, $15.00, In stock: 2.0"));
	}

	/** A new order for Acme Foods of the given products and quantities from the user's own stock (the Local tab), checked out; with none, the Local tab is left open. Returns the order's screen. */
	private Activity localOrder(String... productQty) throws Exception {
		start(host, ((BaseActivity) host.screen).getSalesIntent());
		press(host, "New");
		Activity order = row(host, R.id.customer_list, "Acme Foods");
		for (int i = 0; i < productQty.length; i += 2) {
			action(host, R.string.icon_text_add_product);
			row(host, R.id.pt_local_product_list, productQty[i]);
			Dialog add = ShadowDialog.getLatestDialog();
			((EditText) add.findViewById(R.id.sales_order_add_product_qty)).setText(productQty[i + 1]);
			add.findViewById(R.id.sales_order_add_product_add).performClick();
			add.dismiss();
			back(host, order);
		}
		if (productQty.length == 0) {
			action(host, R.string.icon_text_add_product);
			return order;
		}
		press(host, host.app.getString(R.string.icon_text_checkout));
		answer(AlertDialog.BUTTON_POSITIVE);
		return order;
	}

	/** On an order or its pay screen: Pay, Cash (or the method given), type the amount, press its pay button; returns the amount field. */
	private EditText pay(Activity on, String amount, int... method) throws Exception {
		if (on instanceof SalesOrderActivity) {
			action(host, R.string.icon_text_pay);
		} else {
			on.findViewById(R.id.add_payment).performClick();
		}
		pick(host.app.getString(method.length > 0 ? method[0] : R.string.payment_method_cash));
		Dialog cash = ShadowDialog.getLatestDialog();
		EditText field = (EditText) cash.findViewById(R.id.sales_order_amount);
		field.setText(amount);
		cash.findViewById(R.id.sales_order_payment_cash).performClick();
		AppHost.settle();
		return field;
	}

	/** From the order screen: Add product, tap the product, type the quantity and rebate percent (and a flat rebate, if given), press Add. */
	private void addItem(Activity order, String product, String qty, String rebatePercent, String... rebate) throws Exception {
		press(host, host.app.getString(R.string.icon_text_add_product));
		assertTrue(host.screen instanceof AddSalesItemProductActivity);
		row(host, R.id.it_capture_product_list, product);
		((EditText) host.screen.findViewById(R.id.invoice_item_product_qty)).setText(qty);
		((EditText) host.screen.findViewById(R.id.invoice_item_product_rebate_percent)).setText(rebatePercent);
		((EditText) host.screen.findViewById(R.id.invoice_item_product_rebate)).setText(rebate.length > 0 ? rebate[0] : "");
		press(host, "Add");
	}

	@Test
	public void i3CardAnswersUnpaidCashPaysThenPdfEmailAndSignature() throws Exception {
		host = new AppHost(paying(CUSTOMER.replace("Acme Foods\"", "Acme Foods\" maxCreditLimit=\"30\"") + SOLD));
		logIn(host);
		start(host, ((BaseActivity) host.screen).getSalesIntent());
		Activity order = row(host, R.id.sales_orders_list, "601");
		TextView paid = (TextView) order.findViewById(R.id.sales_order_paid);
		assertEquals("$0.00", paid.getText().toString());
		assertFalse(order.findViewById(R.id.sales_order_pay).isShown() || order.findViewById(R.id.sales_order_edit).isShown()); // the menu's Pay and Edit, not dead buttons
		// the card processor answers with no client token: nothing is paid
		action(host, R.string.icon_text_pay);
		pick(host.app.getString(R.string.payment_method_creditcard));
		assertEquals(host.app.getString(R.string.unable_to_pay_using_credit_card_option), toast());
		assertEquals("$0.00", paid.getText().toString());
		action(host, R.string.icon_text_pay);
		pick(host.app.getString(R.string.payment_method_cash));
		Dialog cash = ShadowDialog.getLatestDialog();
		((EditText) cash.findViewById(R.id.sales_order_amount)).setText("15");
		cash.findViewById(R.id.sales_order_payment_cash).performClick();
		AppHost.settle();
		assertEquals("$15.00", paid.getText().toString());
		action(host, R.string.icon_text_pay);
		pick(host.app.getString(R.string.payment_method_check));
		assertEquals("Check", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sales_order_payment_cash)).getText().toString());
		// a wire transfer (its dialog shared with EFT, voucher and card) is confirmed with a label that fits each
		action(host, R.string.icon_text_pay);
		pick(host.app.getString(R.string.payment_method_wiretransfer));
		assertEquals("Pay", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sales_order_payment_etf)).getText().toString());

		assertTrue(action(host, R.string.icon_text_pdf) instanceof SalesOrderPdfActivity);
		String url = shadowOf((WebView) host.screen.findViewById(R.id.invoice_web_view)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/api/device/" + ((MobiWorkAndroidApplication) host.app).getTokenId() + "/salesOrder/601/pdf.html"));
		assertTrue(WorkOrderTest.page(url).contains("so 601"));

		host.screen = order;
		assertTrue(action(host, R.string.icon_text_send_email) instanceof EntityEmailActivity);
		press(host, host.app.getString(R.string.send_email));
		assertFalse("sent with no address", host.screen.isFinishing());
		((EditText) host.screen.findViewById(R.id.email_to)).setText("buyer@example.com");
		press(host, host.app.getString(R.string.send_email));
		assertTrue("the e-mail action was not taken", host.screen.isFinishing());

		// the signature screen as the checkout flow opens it
		host.screen = order;
		Intent sign = new Intent(order, SalesOrderCaptureSignatureActivity.class);
		sign.putExtra("salesOrder", (Parcelable) order.getIntent().getParcelableExtra("salesOrder"));
		sign.putExtra("salesOrderFlowFlag", true);
		start(host, sign);
		press(host, host.app.getString(R.string.next));
		assertEquals(host.app.getString(R.string.sales_order_sig_saved_successfully), toast());
		assertTrue(host.screen.isFinishing());
		assertTrue(shadowOf(host.screen).getResultIntent().getBooleanExtra("salesOrderFlowFlag", false));
		// 20 of the customer's credit of 30 paid: opened again, the order takes no 15 more from it
		host.screen = order;
		pay(order, "20", R.string.payment_method_customer_credit);
		start(host, ((BaseActivity) host.screen).getSalesIntent());
		EditText credit = pay(row(host, R.id.sales_orders_list, "601"), "15", R.string.payment_method_customer_credit);
		assertTrue("paid beyond the customer's credit: " + Backend.records("so"), credit.getError() != null);
		assertEquals("Customer credit", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sales_order_payment_cash)).getText().toString());
	}

	@Test
	public void i4ReturnOfSoldLinesOnlyUpToTheSoldQuantityIsSavedAndListed() throws Exception {
		// the order sold the oil below its list price, and salt
		host = new AppHost(seeded(CUSTOMER + PRODUCTS + "<seed store=\"product\"><product id=\"23\" name=\"Salt\" price=\"2\" qty=\"9\"/><product id=\"24\" name=\"Rye meal\" price=\"6\" qty=\"9\"/><product id=\"25\" name=\"Lamp oil\" sku=\"LO1\" price=\"7\" qty=\"9\"/></seed>"
				+ "<seed store=\"entityStatus\"><cstatus id=\"81\" name=\"Inspected\" entityTypeId=\"18\"/><cstatus id=\"82\" name=\"Restocked\" entityTypeId=\"18\"/></seed>" + SLIP
				+ "<seed store=\"salesReturn\"><salesReturn id=\"681\" salesOrderId=\"601\" cStatusId=\"81\" cStatus=\"Inspected\" createdDate=\"" + new GregorianCalendar(2020, 11, 15, 12, 0).getTimeInMillis() + "\"><customer id=\"7\" name=\"Acme Foods\"/>"
				+ "<itemList><item returnItemId=\"682\" invoiceItemId=\"62\" productId=\"23\" productName=\"Salt\" price=\"0\" qty=\"1\"/></itemList></salesReturn></seed>"
				+ SOLD.replace("price=\"10\"", "price=\"9\"").replace("</itemList>", "<item invoiceItemId=\"62\" productId=\"23\" name=\"Salt\" price=\"2\" qty=\"5\"/>"
				+ "<item invoiceItemId=\"63\" productId=\"24\" name=\"Rye meal\" price=\"6\" qty=\"2\"/><item invoiceItemId=\"64\" productId=\"25\" name=\"Lamp oil\" price=\"6\" qty=\"2\"/></itemList>")));
		logIn(host);
		start(host, new Intent(host.app, SalesOrderReturnListActivity.class));
		assertTrue(action(host, R.string.icon_text_add_sales_return) instanceof AlphabeticalCustomerListActivity);
		row(host, R.id.customer_list, "Acme Foods");
		Activity ret = row(host, R.id.sales_orders_list, "601");
		assertTrue(ret instanceof SalesOrderReturnActivity);
		assertFalse(ret.findViewById(R.id.sales_order_pay).isShown() || ret.findViewById(R.id.sales_order_edit).isShown()); // no dead Pay and Edit
		press(host, host.app.getString(R.string.icon_text_add_product));
		// a product the order did not sell
		row(host, R.id.it_capture_product_list, "Flour");
		press(host, "Add");
		assertEquals(host.app.getString(R.string.return_item_not_found_in_sales_order), toast());
		// more than the order sold
		row(host, R.id.it_capture_product_list, "Olive oil");
		EditText qty = (EditText) host.screen.findViewById(R.id.invoice_item_product_qty);
		qty.setText("5");
		press(host, "Add");
		assertEquals(host.app.getString(R.string.invalid_qty_more), String.valueOf(qty.getError()));
		qty.setText("2");
		press(host, "Add");
		back(host, ret);
		press(host, host.app.getString(R.string.icon_text_add_product));
		row(host, R.id.it_capture_product_list, "Salt");
		((EditText) host.screen.findViewById(R.id.invoice_item_product_qty)).setText("3");
		press(host, "Add");
		back(host, ret);
		// a line added by mistake and deleted: the server drops it too
		deleteRyeMealLine(host, ret);
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Olive oil", "2.0", "Salt", "3.0", "$24.00")));
		// a sold product scanned in is returned one at a time, at its sold price (the line then deleted)
		scanInto(host, "LO1");
		assertTrue(host.describe(), host.describe().contains("Lamp oil | $6.00 | 1.0 | LO1"));
		press(host, "Lamp oil");
		pick(host.app.getString(R.string.sales_order_item_delete));
		// one bottle fewer: the line stays that of the sold line, at its price
		press(host, "Olive oil");
		pick(host.app.getString(R.string.sales_order_item_edit));
		Dialog line = ShadowDialog.getLatestDialog();
		((EditText) line.findViewById(R.id.sales_order_add_product_qty)).setText("1");
		line.findViewById(R.id.sales_order_add_product_add).performClick();
		AppHost.settle();
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("1.0", "$15.00")));
		assertTrue(Backend.records("salesReturn").toString(), Backend.records("salesReturn").toString().matches(".*productId=\"21\"[^>]*umId=\"9\".*"));
		// a custom status picked on the edit screen
		action(host, R.string.icon_text_edit);
		((Spinner) host.screen.findViewById(R.id.edit_sales_order_status)).setSelection(1);
		press(host, host.app.getString(R.string.icon_text_save));
		back(host, ret);
		checkoutFillingTheRequiredField(host, ret);
		assertNull("still open after checkout", find(host.screen.getWindow().getDecorView(), host.app.getString(R.string.icon_text_save), false));
		start(host, new Intent(host.app, SalesOrderReturnListActivity.class));
		assertTrue(AppHost.texts(host.screen.findViewById(R.id.sales_orders_list)).toString(),
				AppHost.texts(host.screen.findViewById(R.id.sales_orders_list)).containsAll(List.of("Acme Foods", "Sales ID:601", host.app.getString(R.string.sales_order_submitted) + "/Restocked")));
		// the first list sends no range (old returns are listed with today's): its label names no dates
		assertEquals("", ((TextView) host.screen.findViewById(R.id.sales_order_list_total_date)).getText().toString());
		assertEquals("$15.00", ((TextView) host.screen.findViewById(R.id.sales_order_list_total)).getText().toString());
		// a custom range of 15 December: the label names that month
		action(host, R.string.icon_text_search);
		range(host, 2020, 11, 15);
		press(host, "Search");
		assertEquals("15December-15December", ((TextView) host.screen.findViewById(R.id.sales_order_list_total_date)).getText().toString());
		// only the return of that day, not the one made today
		List<String> day = AppHost.texts(host.screen.findViewById(R.id.sales_orders_list));
		assertTrue(day.toString(), day.contains("Sales return ID:681") && !day.contains(host.app.getString(R.string.sales_order_submitted) + "/Restocked"));
		// the checked-out return, opened from the list and refunded in cash, is offered its own total (not its order's)
		start(host, new Intent(host.app, SalesOrderReturnListActivity.class));
		row(host, R.id.sales_orders_list, "/Restocked");
		action(host, R.string.icon_text_pay);
		pick(host.app.getString(R.string.payment_method_cash));
		assertEquals("$15.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sales_order_total)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.sales_order_payment_cancel).performClick();
		// a return whose required field is filled at checkout: the status picked there is named
		start(host, new Intent(host.app, SalesOrderReturnListActivity.class));
		assertEquals("Restocked", checkoutFillingTheRequiredField(host, row(host, R.id.sales_orders_list, "ID:681")));
		discardFromItsScreen(host, ret, SalesOrderReturnListActivity.class);
	}

	@Test
	public void i4CheckedOutReturnRefundedFromTheCustomersCreditIsPaidItsTotal() throws Exception {
		// a checked-out return of no order, for a customer with 30 of credit
		host = new AppHost(paying(CUSTOMER.replace("Acme Foods\"", "Acme Foods\" maxCreditLimit=\"30\"") + PRODUCTS + "<seed store=\"salesReturn\"><salesReturn id=\"691\" checkout=\"Y\" createdDate=\"" + System.currentTimeMillis() + "\">"
				+ "<customer id=\"7\" name=\"Acme Foods\"/><itemList><item returnItemId=\"692\" productId=\"22\" productName=\"Flour\" price=\"4\" qty=\"2\"/></itemList></salesReturn></seed>"));
		logIn(host);
		start(host, new Intent(host.app, SalesOrderReturnListActivity.class));
		Activity ret = row(host, R.id.sales_orders_list, "ID:691");
		action(host, R.string.icon_text_pay);
		pick(host.app.getString(R.string.payment_method_customer_credit));
		Dialog credit = ShadowDialog.getLatestDialog();
		String total = ((TextView) credit.findViewById(R.id.sales_order_total)).getText().toString();
		credit.findViewById(R.id.sales_order_payment_cash).performClick();
		AppHost.settle();
		assertEquals(host.describe(), "$8.00", total);
		assertEquals(host.describe(), total, ((TextView) ret.findViewById(R.id.sales_order_paid)).getText().toString());
	}

	@Test
	public void i5LineAddedToAPartlyPaidReturnKeepsItsPaidAmount() throws Exception {
		host = new AppHost(seeded(CUSTOMER + PRODUCTS + "<seed store=\"salesReturn\"><salesReturn id=\"791\" paidAmount=\"5\" createdDate=\"" + System.currentTimeMillis() + "\">"
				+ "<customer id=\"7\" name=\"Acme Foods\"/><itemList><item returnItemId=\"792\" productId=\"22\" productName=\"Flour\" price=\"4\" qty=\"2\"/></itemList></salesReturn></seed>"));
		logIn(host);
		start(host, new Intent(host.app, SalesReturnListActivity.class));
		Activity ret = row(host, R.id.sales_orders_list, "ID:791");
		assertEquals(host.describe(), "$5.00", ((TextView) ret.findViewById(R.id.sales_order_paid)).getText().toString());
		press(host, host.app.getString(R.string.icon_text_add_product));
		row(host, R.id.it_capture_product_list, "Olive oil");
		((EditText) host.screen.findViewById(R.id.invoice_item_product_qty)).setText("1");
		press(host, "Add");
		back(host, ret);
		// the line is added and the 5 already paid stays paid, here and on the server
		assertTrue(host.describe(), host.texts().contains("Olive oil"));
		assertEquals(host.describe(), "$5.00", ((TextView) ret.findViewById(R.id.sales_order_paid)).getText().toString());
	}

	@Test
	public void i5NewReturnForACustomerGetsItemsChecksOutAndIsListed() throws Exception {
		host = new AppHost(seeded(CUSTOMER + PRODUCTS + "<seed store=\"product\"><product id=\"24\" name=\"Rye meal\" price=\"6\" qty=\"9\"/><product id=\"25\" name=\"Lamp oil\" sku=\"LO1\" price=\"7\" qty=\"9\"/></seed><seed store=\"entityCategory\"><catg id=\"71\" name=\"Damaged\" entityTypeId=\"43\"/>"
				+ "<catg id=\"72\" name=\"Expired\" entityTypeId=\"43\"/></seed><seed store=\"entityStatus\"><cstatus id=\"91\" name=\"Awaiting\" entityTypeId=\"43\"/>"
				+ "<cstatus id=\"92\" name=\"Received\" entityTypeId=\"43\"/></seed>" + SLIP + "<seed store=\"salesReturn\"><salesReturn id=\"781\" cStatusId=\"91\" cStatus=\"Awaiting\" createdDate=\"" + new GregorianCalendar(2020, 11, 15, 12, 0).getTimeInMillis() + "\">"
				+ "<customer id=\"7\" name=\"Acme Foods\"/><itemList><item returnItemId=\"782\" productId=\"22\" productName=\"Flour\" price=\"0\" qty=\"1\"/></itemList></salesReturn></seed>"));
		logIn(host);
		start(host, new Intent(host.app, SalesReturnListActivity.class));
		Activity add = action(host, R.string.icon_text_add_sales_return);
		assertTrue(add instanceof AddSalesReturnActivity);
		host.screen.findViewById(R.id.pick_customer).performClick();
		host.follow();
		row(host, R.id.customer_list, "Acme Foods");
		back(host, add);
		assertEquals("Acme Foods", ((EditText) add.findViewById(R.id.customer_text)).getText().toString());
		((Spinner) add.findViewById(R.id.add_entity_category_spinner)).setSelection(1);
		((Spinner) add.findViewById(R.id.edit_sales_order_status)).setSelection(1);
		Activity ret = press(host, host.app.getString(R.string.icon_text_save));
		assertTrue(ret instanceof SalesReturnActivity);
		assertFalse(ret.findViewById(R.id.sales_order_pay).isShown() || ret.findViewById(R.id.sales_order_edit).isShown()); // no dead Pay and Edit
		assertEquals("Received", ((TextView) ret.findViewById(R.id.sales_order_status)).getText().toString());
		assertTrue(Backend.records("salesReturn").toString(), Backend.records("salesReturn").toString().contains("categoryId=\"72\""));
		// its Edit offers the statuses of these returns: the first one picked and saved is named
		action(host, R.string.icon_text_edit);
		((Spinner) host.screen.findViewById(R.id.edit_sales_order_status)).setSelection(0);
		press(host, host.app.getString(R.string.icon_text_save));
		back(host, ret);
		assertEquals(host.describe(), "Awaiting", ((TextView) ret.findViewById(R.id.sales_order_status)).getText().toString());
		press(host, host.app.getString(R.string.icon_text_add_product));
		row(host, R.id.it_capture_product_list, "Flour");
		EditText qty = (EditText) host.screen.findViewById(R.id.invoice_item_product_qty);
		qty.setText("0");
		press(host, "Add");
		assertTrue("a zero quantity was taken", qty.getError() != null && !host.screen.isFinishing());
		qty.setText("3");
		press(host, "Add");
		back(host, ret);
		press(host, host.app.getString(R.string.icon_text_add_product));
		row(host, R.id.it_capture_product_list, "Olive oil");
		((EditText) host.screen.findViewById(R.id.invoice_item_product_qty)).setText("1");
		press(host, "Add");
		back(host, ret);
		// a line added by mistake and deleted: the server drops it too
		deleteRyeMealLine(host, ret);
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Acme Foods", "Flour", "3.0", "Olive oil", "1.0", "$22.00")));
		// a product scanned in is returned one at a time (the line then deleted)
		scanInto(host, "LO1");
		assertTrue(host.describe(), host.describe().contains("Lamp oil | $7.00 | 1.0 | LO1"));
		press(host, "Lamp oil");
		pick(host.app.getString(R.string.sales_order_item_delete));
		checkoutFillingTheRequiredField(host, ret);
		assertNull("still open after checkout", find(host.screen.getWindow().getDecorView(), host.app.getString(R.string.icon_text_save), false));
		start(host, new Intent(host.app, SalesReturnListActivity.class));
		assertTrue(AppHost.texts(host.screen.findViewById(R.id.sales_orders_list)).contains("Acme Foods"));
		// the first list sends no range (old returns are listed with today's): its label names no dates
		assertEquals("", ((TextView) host.screen.findViewById(R.id.sales_order_list_total_date)).getText().toString());
		assertEquals("$22.00", ((TextView) host.screen.findViewById(R.id.sales_order_list_total)).getText().toString());
		// a custom range of 15 December: the label names that month
		action(host, R.string.icon_text_search);
		range(host, 2020, 11, 15);
		press(host, "Search");
		assertEquals("15December-15December", ((TextView) host.screen.findViewById(R.id.sales_order_list_total_date)).getText().toString());
		// only the return of that day, not the one made today
		List<String> day = AppHost.texts(host.screen.findViewById(R.id.sales_orders_list));
		assertTrue(day.toString(), day.contains("Sales return ID:781") && !day.contains(host.app.getString(R.string.sales_order_submitted) + "/Received"));
		// a return whose required field is filled at checkout: the status picked there is named
		start(host, new Intent(host.app, SalesReturnListActivity.class));
		assertEquals("Received", checkoutFillingTheRequiredField(host, row(host, R.id.sales_orders_list, "ID:781")));
		discardFromItsScreen(host, ret, SalesReturnListActivity.class);
	}

	@Test
	public void i5StatusesOfANewReturnLeaveTheCustomerStatusesOffered() throws Exception {
		host = new AppHost(seeded(CUSTOMER + "<seed store=\"customerStatus\"><cstatus id=\"7\" name=\"Prospect\"/></seed>"
				+ "<seed store=\"entityStatus\"><cstatus id=\"91\" name=\"Awaiting\" entityTypeId=\"43\"/></seed>"));
		logIn(host);
		start(host, new Intent(host.app, SalesReturnListActivity.class));
		assertTrue(action(host, R.string.icon_text_add_sales_return) instanceof AddSalesReturnActivity);
		// a customer added next is offered the customers' statuses, not those of returns
		start(host, new Intent(host.app, AddCustomerActivity.class));
		String offered = String.valueOf(host.rows(R.id.add_customer_statusType));
		assertTrue(offered, offered.contains("Prospect") && !offered.contains("Awaiting"));
	}

	@Test
	public void i3SignatureTakenOfflineIsSentForItsOrder() throws Exception {
		String dir = paying(CUSTOMER + SOLD);
		Path xml = Paths.get(dir, "backend.xml");
		Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replaceFirst("<tkn ", "<tkn featureOrder=\"0,1,18\" ").getBytes(StandardCharsets.UTF_8));
		host = new AppHost(dir);
		Activity main = logIn(host);
		start(host, ((BaseActivity) host.screen).getSalesIntent());
		Activity order = row(host, R.id.sales_orders_list, "601");
		// signed offline (the home's second button switches): kept on the device, then sent when back online
		main.findViewById(R.id.button_messages).performClick();
		Intent sign = new Intent(order, SalesOrderCaptureSignatureActivity.class);
		sign.putExtra("salesOrder", (Parcelable) order.getIntent().getParcelableExtra("salesOrder"));
		start(host, sign);
		press(host, host.app.getString(R.string.next));
		assertEquals(host.app.getString(R.string.sig_saved_locally_msg_offline), toast());
		main.findViewById(R.id.button_messages).performClick();
		for (int i = 0; i < 60 && Backend.records("signature").isEmpty(); i++) {
			Thread.sleep(500);
		}
		// the server's signature is the order's, as one signed online would be
		assertTrue(Backend.records("signature").toString(), Backend.records("signature").toString().matches(".*entityId=\"601\".*")
				&& Backend.records("signature").toString().matches(".*entityTypeId=\"" + com.quavavia.device.common.dto.EntityType.SALES_ORDER.getId() + "\".*"));
	}
}
