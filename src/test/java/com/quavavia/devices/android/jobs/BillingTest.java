package com.quavavia.devices.android.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;

import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.StartApp;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.activities.AddInvoiceItemProductActivity;
import com.quavavia.devices.android.ui.activities.AddPayPalPaymentActivity;
import com.quavavia.devices.android.ui.activities.AddRetainerPaymentActivity;
import com.quavavia.devices.android.ui.activities.AlphabeticalCustomerListActivity;
import com.quavavia.devices.android.ui.activities.InvoiceListActivity;
import com.quavavia.devices.android.ui.activities.InvoiceViewActivity;
import com.quavavia.devices.android.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs J1 and J2 (J3's hub is started by nothing) through the app's own screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	static final String CUSTOMER = "<seed store=\"customer\"><customer id=\"500\" name=\"Acme Ltd\"><ct fn=\"Ann\" ln=\"Lee\"/></customer></seed>"
			+ "<seed store=\"product\"><product id=\"700\" name=\"Widget\" price=\"50\" qty=\"10\" productType=\"1\" priceIncludesTax=\"N\"/></seed>";
	private AppHost host;

	@After
	public void end() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		if (host != null) {
			host.stop();
		}
	}

	/** Starts the stand-in on a copy of stubs/backend whose demo user has full access (role 5) and the given seed records, and logs in. */
	static AppHost logIn(String seeds) throws Exception {
		return logIn(seeds, "");
	}

	/** As logIn(seeds), the login reply also carrying the given sections beside <tkn> (option lists, entity actions). */
	static AppHost logIn(String seeds, String sections) throws Exception {
		return logIn(seeds, sections, "");
	}

	/** As logIn(seeds, sections), the demo user's client settings also carrying the given attributes. */
	static AppHost logIn(String seeds, String sections, String settings) throws Exception {
		Path dir = Files.createTempDirectory("backend");
		Files.copy(Paths.get("stubs/backend/routes.txt"), dir.resolve("routes.txt"));
		Files.copy(Paths.get("stubs/backend/localhost.p12"), dir.resolve("localhost.p12"));
		String xml = new String(Files.readAllBytes(Paths.get("stubs/backend/backend.xml")), StandardCharsets.UTF_8);
		xml = xml.replaceFirst("(demo@example.com[^>]*>\\s*<tkn [^>]*/>)(?!\\s*<access)", "$1<access role=\"5\"/>");
		xml = xml.replaceFirst("(demo@example.com[^>]*>\\s*<tkn [^>]*/>)", "$1" + sections);
		xml = xml.replace("<clientSettings uId=\"1\"", "<clientSettings uId=\"1\" " + settings);
		Files.write(dir.resolve("backend.xml"), xml.replace("</backend>", seeds + "</backend>").getBytes(StandardCharsets.UTF_8));
		AppHost host = new AppHost(dir.toString());
		host.launch();
		host.follow();
		assertTrue(StartApp.logIn(host, "demo@example.com", "demo") instanceof MainActivity);
		return host;
	}

	/** Starts a screen from the current one, as the app does, and opens it. */
	static Activity start(AppHost host, Intent intent) throws Exception {
		host.screen.startActivity(intent);
		return host.follow();
	}

	/** Hands the result the current screen finished with back to the screen that started it, which becomes current. */
	static Activity back(AppHost host, Activity to) throws Exception {
		Activity from = host.screen;
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		host.screen = to;
		AppHost.settle();
		return to;
	}

	static void click(AppHost host, String text) throws Exception {
		android.view.View v = find(host.screen.getWindow().getDecorView(), text);
		assertTrue("no " + text + " on " + host.describe(), v != null);
		for (android.view.View p = v; p != null; p = p.getParent() instanceof android.view.View ? (android.view.View) p.getParent() : null) {
			if (p.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) p.getParent();
				int at = list.getPositionForView(p);
				list.performItemClick(p, at, list.getItemIdAtPosition(at));
				break;
			} else if (p.hasOnClickListeners()) {
				p.performClick();
				break;
			}
		}
		AppHost.settle();
	}

	static android.view.View find(android.view.View v, String text) {
		if (v.getVisibility() != android.view.View.VISIBLE) {
			return null;
		}
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().trim().equals(text)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static void pick(AppHost host, int listId, int position) throws Exception {
		ListView list = host.screen.findViewById(listId);
		shadowOf(list).populateItems();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		AppHost.settle();
	}

	@Test
	public void j1CustomerInvoiceViewAddItemAndCheckout() throws Exception {
		host = logIn(CUSTOMER + "<seed store=\"product\"><product id=\"701\" name=\"Gadget\" price=\"20\" qty=\"10\" productType=\"1\" priceIncludesTax=\"N\"/></seed>"
				+ "<seed store=\"wo\"><wo id=\"600\" title=\"Fit widgets\"><cust id=\"500\" cn=\"Acme Ltd\"/></wo></seed>"
				+ "<seed store=\"invoice\"><invoice id=\"800\" invoiceNumber=\"INV-800\" custId=\"500\" workOrderId=\"600\" statusId=\"1\">"
				+ "<itemList><item invoiceItemId=\"801\" type=\"2\" productId=\"700\" name=\"Widget\" price=\"50\" qty=\"1\"/></itemList></invoice></seed>",
				"<salesTaxList><salesTax id=\"3\" name=\"State\" rate=\"10\"/></salesTaxList>"
				+ "<clientDiscountList><clientDiscount id=\"41\" type=\"1\" name=\"Loyalty\" discount=\"10\"/></clientDiscountList>");
		ParcelableCustomer customer = new ParcelableCustomer();
		customer.setCustomerId(500);
		customer.setCompanyName("Acme Ltd");
		Activity list = start(host, new Intent(host.app, InvoiceListActivity.class).putExtra("customer", customer));
		assertTrue(host.texts().toString(), host.texts().contains("800") && host.texts().contains("Open"));
		pick(host, R.id.invoice_list, 0);
		Activity view = host.follow();
		assertTrue(host.describe(), view instanceof InvoiceViewActivity && host.texts().contains("Widget") && host.texts().contains("$50.00"));
		// the state tax: 10% of the lines
		view.findViewById(R.id.invoice_edit_tax).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		AppHost.settle();
		assertTrue(host.describe(), host.texts().contains("$5.00") && host.texts().contains("$55.00"));
		Activity items = addItem("Gadget", "0");
		EditText qty = host.screen.findViewById(R.id.invoice_item_product_qty);
		assertTrue("a zero quantity is refused", qty.getError() != null && !items.isFinishing());
		qty.setText("2");
		host.screen.findViewById(R.id.add_product_l_add).performClick();
		back(host, view);
		assertTrue(host.describe(), host.texts().contains("$99.00") && host.texts().contains("2.0"));
		// each line shows its product, not the position the screen keeps to find a tapped line
		List<String> lines = AppHost.texts(view.findViewById(R.id.invoice_view_item_list_layout));
		assertTrue(lines.toString(), !lines.contains("0") && !lines.contains("1"));
		// the Gadget line opened for Edit and saved as it is keeps its price: still 99
		click(host, "Gadget");
		SalesOrderTest.pick(host.app.getString(R.string.sales_order_item_edit));
		ShadowDialog.getLatestDialog().findViewById(R.id.sales_order_add_product_add).performClick();
		AppHost.settle();
		assertTrue(host.describe(), host.texts().contains("$99.00") && host.texts().contains("$20.00"));
		click(host, "Checkout");
		assertTrue("checkout closes the invoice", view.isFinishing());
		assertTrue(Backend.records("invoice").toString(), Backend.records("invoice").toString().contains("workOrderId=\"600\""));
		// the server now holds both lines and the tax, named from their products: opened again from the list, the invoice totals 99
		host.screen = list;
		pick(host, R.id.invoice_list, 0);
		host.follow();
		assertTrue(host.describe(), host.texts().containsAll(Arrays.asList("$99.00", "2.0", "1.0", "Widget", "Gadget")));
		// a discount picked from the client's list counts in the total the server keeps: 10% of the lines' 90
		((ViewGroup) ((ViewGroup) host.screen.findViewById(R.id.invoice_discount_table)).getChildAt(0)).getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		AppHost.settle();
		assertTrue(host.describe(), host.texts().containsAll(Arrays.asList("Loyalty 10.0%", "$9.00", "$90.00")));

		// a new invoice of the work order, with one line, is listed with the customer's invoices
		ParcelableWorkOrder workOrder = new ParcelableWorkOrder();
		workOrder.setWorkOrderId(600);
		start(host, new Intent(host.app, InvoiceListActivity.class).putExtra("workOrder", workOrder));
		host.screen.findViewById(R.id.icon_status).performClick();
		click(host, "Add invoice");
		view = host.follow();
		addItem("Gadget", "1", "2.50");
		back(host, view);
		click(host, "Checkout");
		// the line's rebate of 2.50 counts in the total the server keeps
		start(host, new Intent(host.app, InvoiceListActivity.class).putExtra("customer", customer));
		assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("800", "$90.00", "$17.50")));
		// that invoice, opened from the customer's list and discarded, is gone from the list, and no thread of the app dies on it (on a device an uncaught exception ends the app)
		List<Throwable> died = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
		click(host, "$17.50");
		Activity discarded = host.follow();
		SalesOrderTest.action(host, R.string.icon_text_discard);
		assertTrue(host.describe(), discarded.isFinishing());
		start(host, new Intent(host.app, InvoiceListActivity.class).putExtra("customer", customer));
		assertTrue(host.texts().toString(), host.texts().contains("800") && !host.texts().contains("$17.50"));
		assertTrue(died.toString(), died.isEmpty());
	}

	/** On an invoice: Add products, tap the product, type the quantity (and a rebate amount, if given), press Add; returns the product screen. */
	private Activity addItem(String product, String qty, String... rebate) throws Exception {
		click(host, "Add products");
		assertTrue(host.follow() instanceof AddInvoiceItemProductActivity);
		shadowOf((ListView) host.screen.findViewById(R.id.it_capture_product_list)).populateItems();
		assertTrue("the add panel opens once a product is picked", !host.screen.findViewById(R.id.add_product_l_add).isShown());
		click(host, product);
		((EditText) host.screen.findViewById(R.id.invoice_item_product_qty)).setText(qty);
		((EditText) host.screen.findViewById(R.id.invoice_item_product_rebate)).setText(rebate.length > 0 ? rebate[0] : "");
		host.screen.findViewById(R.id.add_product_l_add).performClick();
		return host.screen;
	}

	@Test
	public void j1ItemEditDismissedWithBackKeepsTheInvoiceOpen() throws Exception {
		host = logIn(CUSTOMER + "<seed store=\"invoice\"><invoice id=\"800\" invoiceNumber=\"INV-800\" custId=\"500\" statusId=\"1\">"
				+ "<itemList><item invoiceItemId=\"801\" type=\"2\" productId=\"700\" name=\"Widget\" price=\"50\" qty=\"1\"/></itemList></invoice></seed>");
		ParcelableCustomer customer = new ParcelableCustomer();
		customer.setCustomerId(500);
		start(host, new Intent(host.app, InvoiceListActivity.class).putExtra("customer", customer));
		pick(host, R.id.invoice_list, 0);
		Activity view = host.follow();
		// the line's Edit dialog, left with the back key, closes only the dialog: the invoice stays open
		click(host, "Widget");
		SalesOrderTest.pick(host.app.getString(R.string.sales_order_item_edit));
		ShadowDialog.getLatestDialog().cancel();
		AppHost.settle();
		assertTrue(host.describe(), !view.isFinishing() && host.texts().contains("Widget"));
	}

	@Test
	public void j2CashPaysFromWorkOrderAndCustomerInvoicesOnlinePaymentAnswersUnpaid() throws Exception {
		host = logIn(CUSTOMER + "<seed store=\"invoice\"><invoice id=\"800\" custId=\"500\" workOrderId=\"600\" statusId=\"1\" totalAmount=\"100\" balance=\"100\">"
				+ "<itemList><item invoiceItemId=\"801\" type=\"2\" productId=\"700\" name=\"Widget\" price=\"60\" qty=\"1\" taxable=\"N\"/>"
				+ "<item invoiceItemId=\"802\" type=\"2\" productId=\"700\" name=\"Widget\" price=\"40\" qty=\"1\" taxable=\"N\"/></itemList></invoice></seed>"
				+ "<seed store=\"wo\"><wo id=\"600\" title=\"Fit widgets\"><cust id=\"500\" cn=\"Acme Ltd\"/></wo></seed>"
				+ "<seed store=\"retainer\"><retainer id=\"960\" custId=\"500\" amount=\"300\"/></seed><seed store=\"payment\"><payment id=\"961\" retainerId=\"960\" amount=\"50\"/></seed>"
				+ "<seed store=\"customer\"><customer id=\"92\" name=\"Quarry Bistro\"/></seed><seed store=\"invoice\"><invoice id=\"930\" custId=\"92\" workOrderId=\"931\" statusId=\"1\">"
				+ "<itemList><item invoiceItemId=\"932\" type=\"2\" productId=\"700\" name=\"Grout tube\" price=\"4.35\" qty=\"3\" taxable=\"N\"/></itemList></invoice></seed>"
				+ "<seed store=\"customer\"><customer id=\"94\" name=\"Elm Deli\"/></seed><seed store=\"invoice\"><invoice id=\"940\" custId=\"94\" workOrderId=\"941\" statusId=\"1\">"
				+ "<itemList><item invoiceItemId=\"942\" type=\"2\" productId=\"700\" name=\"Tap washer\" price=\"2\" qty=\"5\" taxable=\"N\"/></itemList></invoice></seed>",
				"", "paymentMethods=\"4,2,1,9,10\" workOrderInvoiceCheckoutPayType=\"3\"");
		ParcelableInvoice invoice = new ParcelableInvoice();
		invoice.setInvoiceId(800);
		ParcelableWorkOrder workOrder = new ParcelableWorkOrder();
		workOrder.setWorkOrderId(600);
		workOrder.setInvoiceList(new ArrayList<ParcelableInvoice>(Arrays.asList(invoice)));
		Activity list = start(host, new Intent(host.app, InvoiceListActivity.class).putExtra("workOrder", workOrder));
		pick(host, R.id.invoice_list, 0);
		Activity view = host.follow();
		Activity pay = payIn(0);
		assertTrue(host.describe(), pay instanceof AddRetainerPaymentActivity && host.texts().contains("100.0"));
		// cash hides the check-number and balance rows, their labels with them
		assertTrue(host.describe(), !host.texts().contains("Check number") && !host.texts().contains("Balance"));
		((EditText) pay.findViewById(R.id.r_amount)).setText("150");
		click(host, "Pay");
		assertTrue("cash above the balance is refused", !pay.isFinishing() && host.texts().contains(host.app.getString(R.string.pay_amount_more_than_balance)));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		((EditText) pay.findViewById(R.id.r_amount)).setText("60");
		click(host, "Pay");
		assertTrue("the server took the payment", pay.isFinishing() && shadowOf(pay).getResultCode() == Activity.RESULT_OK
				&& shadowOf(pay).getResultIntent().getBooleanExtra("BACKTO_RESULT", false));
		assertTrue(Backend.records("payment").toString(), Backend.records("payment").toString().contains("woId=\"600\""));
		// the invoice read again: the server counts the payment in its balance
		back(host, view);
		assertTrue(host.describe(), host.texts().contains("$40.00"));
		// back on the work order's invoices, a Refresh shows that balance too
		host.screen = list;
		SalesOrderTest.action(host, R.string.icon_text_refresh);
		assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("$100.00", "$40.00")));

		// online: the billing service (not rebuilt) answers unpaid, sending its page on to the error address
		host.screen = view;
		host.screen.findViewById(R.id.icon_status).performClick();
		click(host, "Pay");
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		AppHost.settle();
		host.follow();
		click(host, "Pay");
		// the payment page opens once the screen's own thread has initialised
		android.view.ViewGroup content = host.screen.findViewById(android.R.id.content);
		for (long end = System.currentTimeMillis() + 10000; !(content.getChildAt(0) instanceof WebView) && System.currentTimeMillis() < end; ) {
			AppHost.settle();
		}
		android.view.View page = content.getChildAt(0);
		assertTrue(host.describe(), page instanceof WebView);
		String url = shadowOf((WebView) page).getLastLoadedUrl();
		String token = ((MobiWorkAndroidApplication) host.app).getTokenId();
		assertTrue(url, url.contains("/api/device/invoice/800/paypal/setExpressCheckout.html?tokenId=" + token + "&invoiceId=800&amount=40.0"));
		String to = WorkOrderTest.page(url).replaceFirst("(?s).*url=([^\"]*)\".*", "$1");
		shadowOf((WebView) page).getWebViewClient().shouldOverrideUrlLoading((WebView) page, to);
		assertTrue(to, host.follow() instanceof InvoiceListActivity);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(host.app.getString(R.string.paypal_failed)));

		// from the customer's invoices: no work order on the screen, the invoice's own is paid to
		ParcelableCustomer customer = new ParcelableCustomer();
		customer.setCustomerId(500);
		start(host, new Intent(host.app, InvoiceListActivity.class).putExtra("customer", customer));
		pick(host, R.id.invoice_list, 0);
		view = host.follow();
		pay = payIn(0);
		((EditText) pay.findViewById(R.id.r_amount)).setText("40");
		click(host, "Pay");
		assertTrue("the server took the payment", pay.isFinishing() && shadowOf(pay).getResultCode() == Activity.RESULT_OK);
		assertTrue(Backend.records("payment").toString(), Backend.records("payment").get(1).contains("woId=\"600\""));
		// and online from there: the payment screen opens without a work order
		host.screen = view;
		host.screen.findViewById(R.id.icon_status).performClick();
		click(host, "Pay");
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		AppHost.settle();
		assertTrue(host.describe(), host.follow() instanceof AddPayPalPaymentActivity);
		// by retainer from there: the customer's retainer, less what its payments took of it
		host.screen = view;
		payIn(2);
		assertTrue(host.describe(), host.texts().contains("250.0"));
		((EditText) host.screen.findViewById(R.id.r_amount)).setText("20");
		click(host, "Pay");
		assertTrue(backend.Backend.records("payment").toString(), backend.Backend.records("payment").toString().matches(".*retainerId=\"960\" custId=\"500\".*"));
		// by the customer's credit from there: the invoice's customer has used that much of it
		host.screen = view;
		((EditText) payIn(3).findViewById(R.id.r_amount)).setText("15");
		click(host, "Pay");
		assertTrue(Backend.records("customer").toString(), Backend.records("customer").toString().contains("creditBalance=\"15.0\""));
		// by voucher from there: the server takes it and the payment screen closes, as for the other payments
		host.screen = view;
		pay = payIn(4);
		((EditText) pay.findViewById(R.id.r_amount)).setText("5");
		click(host, "Pay");
		assertTrue(host.describe() + " " + Backend.records("payment"), pay.isFinishing() && Backend.records("payment").toString().contains("typeId=\"10\""));
		// a customer's invoice of 3 at 4.35, opened from its view: the balance, 13.05, is paid in cash as typed
		start(host, new Intent(host.app, AlphabeticalCustomerListActivity.class));
		SalesOrderTest.row(host, R.id.customer_list, "Quarry Bistro");
		SalesOrderTest.action(host, R.string.icon_text_customer_invoices);
		pick(host, R.id.invoice_list, 0);
		host.follow();
		pay = payIn(0);
		((EditText) pay.findViewById(R.id.r_amount)).setText("13.05");
		click(host, "Pay");
		assertTrue(host.describe(), pay.isFinishing());
		// the client pays before checkout (option 3): Elm Deli's invoice, its Checkout paid in cash as offered, then checks out
		customer.setCustomerId(94);
		start(host, new Intent(host.app, InvoiceListActivity.class).putExtra("customer", customer));
		pick(host, R.id.invoice_list, 0);
		view = host.follow();
		click(host, "Checkout");
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		AppHost.settle();
		host.follow();
		click(host, "Pay");
		back(host, view);
		click(host, "Checkout");
		assertTrue(host.describe(), view.isFinishing());
		// and the server counts that payment: the customer's invoices list it at a balance of 0 (its total 10)
		start(host, new Intent(host.app, InvoiceListActivity.class).putExtra("customer", customer));
		assertTrue(host.texts().toString(), host.texts().equals(Arrays.asList("Invoices", "$0.00", "$0.00", "940", "Open", "$10.00")));
	}

	/** On the invoice screen: the action menu's Pay, then the payment method of that row (0 Cash); returns the payment screen. */
	private Activity payIn(int row) throws Exception {
		host.screen.findViewById(R.id.icon_status).performClick();
		click(host, "Pay");
		assertTrue(host.texts().toString(), host.texts().contains("Cash"));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, row, row);
		AppHost.settle();
		return host.follow();
	}

	@Test
	public void j1EditedTermsOfAnInvoiceWithoutCustomFieldsAreSaved() throws Exception {
		host = logIn(CUSTOMER + "<seed store=\"wo\"><wo id=\"600\" title=\"Fit widgets\"><cust id=\"500\" cn=\"Acme Ltd\"/></wo></seed>"
				+ "<seed store=\"invoice\"><invoice id=\"800\" invoiceNumber=\"INV-800\" custId=\"500\" workOrderId=\"600\" statusId=\"1\">"
				+ "<itemList><item invoiceItemId=\"801\" type=\"2\" productId=\"700\" name=\"Widget\" price=\"50\" qty=\"1\"/></itemList></invoice></seed>");
		ParcelableCustomer customer = new ParcelableCustomer();
		customer.setCustomerId(500);
		start(host, new Intent(host.app, InvoiceListActivity.class).putExtra("customer", customer));
		pick(host, R.id.invoice_list, 0);
		Activity view = host.follow();
		// the invoice's Edit, its terms typed and saved: the edit screen hands them back and Checkout sends them
		Activity edit = SalesOrderTest.action(host, R.string.icon_text_edit);
		((EditText) edit.findViewById(R.id.invoice_terms)).setText("Net 30");
		click(host, host.app.getString(R.string.icon_text_save));
		assertTrue("Save closes the edit screen: " + host.describe(), edit.isFinishing());
		back(host, view);
		click(host, "Checkout");
		assertTrue(Backend.records("invoice").toString(), Backend.records("invoice").toString().contains("terms=\"Net 30\""));
	}
}
