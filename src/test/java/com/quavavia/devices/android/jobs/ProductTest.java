package com.quavavia.devices.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.StartApp;
import com.quavavia.devices.android.ui.activities.AddProductActivity;
import com.quavavia.devices.android.ui.activities.AddStockAuditActivity;
import com.quavavia.devices.android.ui.activities.AddStockReceivalActivity;
import com.quavavia.devices.android.ui.activities.MainActivity;
import com.quavavia.devices.android.ui.activities.ProductCatalogActivity;
import com.quavavia.devices.android.ui.activities.ProductInventoryActivity;
import com.quavavia.devices.android.ui.activities.ProductMenuActivity;
import com.quavavia.devices.android.ui.activities.ProductViewActivity;
import com.quavavia.devices.android.ui.activities.StockAuditListActivity;
import com.quavavia.devices.android.ui.activities.StockReceivalListActivity;
import com.quavavia.devices.android.ui.activities.StoreInventoryCheckActivity;
import com.quavavia.devices.android.ui.activities.StoreListActivity;
import com.quavavia.devices.android.ui.activities.StoreViewActivity;
import com.quavavia.devices.android.ui.activities.TransferStockActivity;
import com.quavavia.devices.android.ui.activities.UnLoadEventActivity;
import com.quavavia.devices.android.ui.activities.UpdateStockReceivalActivity;
import com.quavavia.devices.android.ui.activities.ViewProductTabActivity;
import com.quavavia.devices.android.ui.activities.WarehouseListActivity;
import com.quavavia.devices.android.ui.activities.WarehouseViewActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/** Jobs P1-P4 (products, inventory, warehouses, stores) through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
	AppHost host;

	@After
	public void end() {
		if (host != null) {
			host.stop();
		}
	}

	/** Logs the demo user in against a backend whose data holds only the given seed records (the shared demo records dropped), an all-access role and the (from, to) text replacements. */
	static AppHost logIn(String seeds, String... replace) throws Exception {
		Path dir = Files.createTempDirectory("backend");
		Files.copy(Paths.get("stubs/backend/routes.txt"), dir.resolve("routes.txt"));
		Files.copy(Paths.get("stubs/backend/localhost.p12"), dir.resolve("localhost.p12"));
		String xml = new String(Files.readAllBytes(Paths.get("stubs/backend/backend.xml")), StandardCharsets.UTF_8);
		xml = xml.replaceAll("(?s)<seed .*?</seed>", "").replaceFirst("<tkn ", "<access role=\"5\"/><tkn featureOrder=\"0,17,20,12,16,8\" ").replace("</backend>", seeds + "</backend>");
		for (int i = 0; i < replace.length; i += 2) {
			xml = xml.replace(replace[i], replace[i + 1]);
		}
		Files.write(dir.resolve("backend.xml"), xml.getBytes(StandardCharsets.UTF_8));
		AppHost host = new AppHost(dir.toString());
		host.launch();
		host.follow();
		assertTrue(StartApp.logIn(host, "demo@example.com", "demo") instanceof MainActivity);
		return host;
	}

	/** Starts a screen from the current one as the app does and opens it. */
	static Activity open(AppHost host, Intent intent) throws Exception {
		host.screen.startActivity(intent);
		return host.follow();
	}

	/** Clicks the shown view whose text is label (or its clickable parent); returns the screen it opened, or null. */
	static Activity click(AppHost host, String label) throws Exception {
		View v = find(host.screen.getWindow().getDecorView(), label);
		assertNotNull("no '" + label + "' on " + host.describe(), v);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		AppHost.settle();
		return host.follow();
	}

	/** Clicks the view with this id on the current screen; returns the screen it opened, or null. */
	static Activity press(AppHost host, int id) throws Exception {
		host.screen.findViewById(id).performClick();
		AppHost.settle();
		return host.follow();
	}

	static View find(View v, String label) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(label)) {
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

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks row i of a list as a user taps it; returns the screen it opened. */
	static Activity tap(AppHost host, int listId, int i) throws Exception {
		ListView list = (ListView) host.screen.findViewById(listId);
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		AppHost.settle();
		return host.follow();
	}

	/** The text of the latest toast, plain or shown through the app's own toast layout. */
	static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		return t.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join(" ", AppHost.texts(t.getView()));
	}

	static String s(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void p1AddProductThenFindAndViewItInTheCatalog() throws Exception {
		// one product category on the server: the product goes in under it, the first listed; a washer is there already
		host = logIn("<seed store=\"product\"><product id=\"9\" name=\"Flat washer\" sku=\"FW-1\" price=\"0.2\"/></seed><seed store=\"productCategory\"><catg id=\"6\" name=\"Fasteners\"/></seed>");
		open(host, new Intent(host.app, ProductMenuActivity.class));
		assertTrue(click(host, s(R.string.icon_text_add_product_catalog)) instanceof ProductCatalogActivity);
		Activity add = press(host, R.id.add_new_button);
		assertTrue(add instanceof AddProductActivity);
		type(add, R.id.add_product_name, "Hex bolt M8");
		type(add, R.id.add_product_sku, "HB-8");
		type(add, R.id.add_product_price, "2.5");
		type(add, R.id.add_product_qty, "5");
		click(host, s(R.string.icon_text_add));
		assertTrue(add.isFinishing());
		open(host, new Intent(host.app, ProductCatalogActivity.class));
		type(host.screen, R.id.it_search_product_string, "bolt");
		press(host, R.id.it_search_product);
		ListView list = (ListView) host.screen.findViewById(R.id.it_capture_product_list);
		assertEquals(1, list.getAdapter().getCount());
		Activity view = tap(host, R.id.it_capture_product_list, 0);
		assertTrue(view instanceof ProductViewActivity);
		assertEquals("Hex bolt M8", text(view, R.id.product_view_name));
		assertTrue(text(view, R.id.product_view_sku), text(view, R.id.product_view_sku).contains("HB-8"));
		assertEquals("Fasteners", text(view, R.id.product_view_category));
		// edited from its view (a description given), the view shows the product as saved
		Activity edit = SalesOrderTest.action(host, R.string.icon_text_edit);
		type(edit, R.id.add_product_desc, "Zinc plated");
		click(host, s(R.string.icon_text_add));
		shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		AppHost.settle();
		assertEquals("Zinc plated", text(view, R.id.product_view_desc));
		assertEquals("5.0", text(view, R.id.product_view_inventory)); // the edit, its quantity left blank, keeps the stock added with it
		// the product tabs' online catalog searched by name lists the washer alone
		Activity tabs = open(host, new Intent(host.app, ViewProductTabActivity.class));
		((android.widget.TabHost) tabs.findViewById(R.id.tabhost)).setCurrentTab(1);
		AppHost.settle();
		type(tabs, R.id.advanced_search_name, "washer");
		press(host, R.id.advanced_search_search);
		assertEquals(List.of("FW-1", "Flat washer", "$0.20", s(R.string.sales_order_stock) + "0.0"), host.rows(R.id.pt_warehouse_product_list));
		// the advanced search by SKU alone lists the washer only
		open(host, new Intent(host.app, ProductCatalogActivity.class));
		press(host, R.id.it_advanced_search_product);
		type(host.screen, R.id.advanced_search_sku, "FW-1");
		press(host, R.id.advanced_search_search);
		assertEquals(List.of("FW-1", "Flat washer", "$0.20"), host.rows(R.id.it_capture_product_list));
		// and by category alone the bolt only
		press(host, R.id.it_advanced_search_product);
		type(host.screen, R.id.advanced_search_sku, "");
		((Spinner) host.screen.findViewById(R.id.advanced_search_category)).setSelection(1);
		press(host, R.id.advanced_search_search);
		assertEquals(List.of("HB-8", "Hex bolt M8 (Fasteners)", "$2.50"), host.rows(R.id.it_capture_product_list));
		// a product added under a category of its own ("New", named on the add screen), in a new sub-category of it: the category is then offered
		// with the sub-category, and a search by it finds the product
		add = press(host, R.id.add_new_button);
		type(add, R.id.add_product_name, "Elbow 90");
		type(add, R.id.add_product_sku, "PE-90");
		((Spinner) add.findViewById(R.id.add_product_sub_category)).setSelection(1);
		type(add, R.id.add_product_sub_category_name, "Fittings");
		((Spinner) add.findViewById(R.id.add_product_category)).setSelection(2);
		type(add, R.id.add_product_category_name, "Plastic pipe");
		click(host, s(R.string.icon_text_add));
		host.close(); // the app keeps its category list for a while: a fresh start fetches it
		host.launch();
		host.follow();
		open(host, new Intent(host.app, ProductCatalogActivity.class));
		press(host, R.id.it_advanced_search_product);
		Spinner category = (Spinner) host.screen.findViewById(R.id.advanced_search_category);
		assertEquals("Plastic pipe", category.getItemAtPosition(category.getCount() - 1).toString());
		category.setSelection(category.getCount() - 1);
		press(host, R.id.advanced_search_search);
		assertEquals(List.of("PE-90", "Elbow 90 (Plastic pipe/Fittings)", "$0.00"), host.rows(R.id.it_capture_product_list));
		Spinner sub = (Spinner) host.screen.findViewById(R.id.advanced_search_sub_category);
		assertEquals("Fittings", sub.getItemAtPosition(sub.getCount() - 1).toString());
		// a pipe of the category outside the sub-category: a search by the sub-category lists the elbow alone
		Activity catalog = host.screen;
		add = press(host, R.id.add_new_button);
		type(add, R.id.add_product_name, "Pipe 2m");
		((Spinner) add.findViewById(R.id.add_product_category)).setSelection(1);
		AppHost.settle();
		((Spinner) add.findViewById(R.id.add_product_sub_category)).setSelection(1); // no sub-category
		click(host, s(R.string.icon_text_add));
		host.screen = catalog;
		sub.setSelection(sub.getCount() - 1);
		press(host, R.id.advanced_search_search);
		assertEquals(List.of("PE-90", "Elbow 90 (Plastic pipe/Fittings)", "$0.00"), host.rows(R.id.it_capture_product_list));
	}

	@Test
	public void p1CatalogRowWhoseImageIsNotThereShowsNoImageOnEachSearch() throws Exception {
		// the washer's picture (document 99) is not on the server: the row shows the "no image" picture, searched once and again
		host = logIn("<seed store=\"product\"><product id=\"9\" name=\"Flat washer\" sku=\"FW-1\" price=\"0.2\" imageUrl=\"99\"/></seed>",
				"<tkn ", "<tkn showProductImagesInDevice=\"Y\" ");
		open(host, new Intent(host.app, ProductMenuActivity.class));
		click(host, s(R.string.icon_text_add_product_catalog));
		for (int search = 0; search < 2; search++) {
			type(host.screen, R.id.it_search_product_string, "washer");
			press(host, R.id.it_search_product);
			assertEquals("search " + search, R.drawable.no_image, image(host, R.id.it_capture_product_list));
		}
	}

	/** The drawable (its resource id, 0 for none) that the first row's image shows once its download is through (waited for up to 20 s). */
	static int image(AppHost host, int listId) throws Exception {
		android.widget.ImageView image = null;
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && (image == null || image.getDrawable() == null); Thread.sleep(50)) {
			AppHost.settle();
			ListView list = (ListView) host.screen.findViewById(listId);
			image = list.getChildCount() == 0 ? null : (android.widget.ImageView) list.getChildAt(0).findViewById(R.id.product_list_image);
		}
		return image == null || image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	static final String BOLT = "<seed store=\"product\"><product id=\"7\" name=\"Bolt\" sku=\"B7\" qty=\"0\" price=\"1\"/></seed>";

	/** The stock line of row i of the inventory list. */
	static String stock(AppHost host, int i) {
		ListView list = (ListView) host.screen.findViewById(R.id.it_capture_product_list);
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.product_qty_text)).getText().toString();
	}

	/** Taps the product, picks entry 'choice' of the inventory menu (-1: none shown), types the quantities and presses Add. */
	static void change(AppHost host, int choice, String qty, String newQty) throws Exception {
		tap(host, R.id.it_capture_product_list, 0);
		if (choice >= 0) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
			AppHost.settle();
		}
		type(host.screen, R.id.add_inventory_product_add_qty, qty);
		type(host.screen, R.id.add_inventory_product_new_qty, newQty);
		press(host, R.id.add_inventory_add);
	}

	/** Confirms the stop-loading (or unloading) prompt: the batch goes to the server. */
	static void stopLoading() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
	}

	@Test
	public void p2AddRemoveAdjustUserInventory() throws Exception {
		// no scanner: loading asks for the product on the screen
		host = logIn(BOLT.replace("</seed>", "<product id=\"49\" name=\"Pipe tape\" sku=\"PT-2\" qty=\"2\" price=\"1.5\"/></seed>"), "<clientSettings ", "<clientSettings loadInventoryType=\"2\" ");
		open(host, new Intent(host.app, ProductMenuActivity.class));
		assertTrue(click(host, s(R.string.icon_text_add_product_user_inventory)) instanceof ProductInventoryActivity);
		assertTrue(!host.screen.findViewById(R.id.add_new_button).isShown()); // the catalog's New, which this screen never wires, is hidden
		String stock = s(R.string.sales_order_stock);
		assertEquals(stock + "0.0", stock(host, 0));
		change(host, -1, "10", "");
		assertEquals(stock + "10.0", stock(host, 0));
		change(host, 1, "3", "");
		assertEquals(stock + "7.0", stock(host, 0));
		change(host, 3, "7", "5");
		assertEquals(stock + "5.0", stock(host, 0));
		// two of the five adjusted to one (one damaged): the other three stay
		change(host, 3, "2", "1");
		assertEquals(stock + "4.0", stock(host, 0));
		// three go onto the truck, then one comes off it (a blank quantity is refused)
		Activity inventory = open(host, new Intent(host.app, ProductInventoryActivity.class).putExtra("inventoryType", 2));
		CustomerAssetTest.press(host, s(R.string.icon_text_start_loading));
		change(host, -1, "3", "");
		stopLoading();
		open(host, new Intent(host.app, UnLoadEventActivity.class));
		assertTrue(host.describe(), host.texts().containsAll(List.of("Bolt", "3.0")));
		host.screen = inventory;
		CustomerAssetTest.press(host, s(R.string.icon_text_start_unloading));
		change(host, -1, "", "");
		assertEquals(s(R.string.enter_quantity_to_remove), ShadowToast.getTextOfLatestToast());
		change(host, -1, "1", "");
		stopLoading();
		open(host, new Intent(host.app, UnLoadEventActivity.class));
		assertTrue(host.describe(), host.texts().containsAll(List.of("Bolt", "2.0")));
		// two rolls of pipe tape loaded into the user's stock (inventory type 2): its stock of them shows four, not the two it had
		host.screen = inventory;
		CustomerAssetTest.press(host, s(R.string.icon_text_start_loading));
		tap(host, R.id.it_capture_product_list, 1);
		type(host.screen, R.id.add_inventory_product_add_qty, "2");
		press(host, R.id.add_inventory_add);
		stopLoading();
		assertEquals(stock + "4.0", stock(host, 1));
		// a new product added from the screen with three in stock is listed there
		Activity add = SalesOrderTest.action(host, R.string.icon_text_add_new_product);
		type(add, R.id.add_product_name, "Gasket");
		type(add, R.id.add_product_qty, "3");
		click(host, s(R.string.icon_text_add));
		shadowOf(inventory).receiveResult(shadowOf(inventory).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		host.screen = inventory;
		AppHost.settle();
		assertTrue(host.rows(R.id.it_capture_product_list).toString(), host.rows(R.id.it_capture_product_list).containsAll(List.of("Gasket", stock + "3.0")));
	}

	@Test
	public void p2InventoryQuantitiesAreChecked() throws Exception {
		host = logIn(BOLT.replace("qty=\"0\"", "qty=\"4\""));
		open(host, new Intent(host.app, ProductMenuActivity.class));
		click(host, s(R.string.icon_text_add_product_user_inventory));
		String stock = s(R.string.sales_order_stock);
		change(host, 1, "5", "");
		assertEquals(s(R.string.enter_less_than_quantity), ShadowToast.getTextOfLatestToast());
		change(host, 1, "", "");
		assertEquals(s(R.string.enter_quantity_to_remove), ShadowToast.getTextOfLatestToast());
		change(host, 3, "2", "3");
		assertEquals(s(R.string.enter_new_quantity_less_than_old), ShadowToast.getTextOfLatestToast());
		open(host, new Intent(host.app, ProductInventoryActivity.class).putExtra("inventoryType", 2));
		assertEquals(stock + "4.0", stock(host, 0));
	}

	@Test
	public void p2StockAdjustedToNoneIsAddedToAgain() throws Exception {
		host = logIn(BOLT.replace("qty=\"0\"", "qty=\"4\""));
		open(host, new Intent(host.app, ProductMenuActivity.class));
		click(host, s(R.string.icon_text_add_product_user_inventory));
		String stock = s(R.string.sales_order_stock);
		// all four adjusted away, then two new ones: the form that opens for no stock adds them
		change(host, 3, "4", "0");
		assertEquals(stock + "0.0", stock(host, 0));
		change(host, -1, "2", "");
		assertEquals(ShadowToast.getTextOfLatestToast(), stock + "2.0", stock(host, 0));
	}

	@Test
	public void p3WarehouseMadeDefaultAndStockReceivedThenAccepted() throws Exception {
		host = logIn(BOLT.replace("</seed>", "<product id=\"48\" name=\"Wing nut\" sku=\"WN-4\"/></seed>")
				+ "<seed store=\"warehouse\"><warehouse id=\"3\" name=\"Van 3\" typeId=\"1\"/><warehouse id=\"5\" name=\"Van 5\" typeId=\"1\"/>"
				+ "<warehouse id=\"61\" name=\"Van 61\" typeId=\"1\"/><warehouse id=\"62\" name=\"Van 62\" typeId=\"1\"/><warehouse id=\"63\" name=\"Van 63\" typeId=\"1\"/>"
				+ "<warehouse id=\"64\" name=\"Van 64\" typeId=\"1\"/><warehouse id=\"65\" name=\"Van 65\" typeId=\"1\"/><warehouse id=\"66\" name=\"Van 66\" typeId=\"1\"/>"
				+ "<warehouse id=\"67\" name=\"Van 67\" typeId=\"1\"/><warehouse id=\"68\" name=\"Van 68\" typeId=\"1\"/><warehouse id=\"69\" name=\"Van 69\" typeId=\"1\"/></seed>");
		open(host, new Intent(host.app, ProductMenuActivity.class));
		assertTrue(click(host, s(R.string.icon_text_view_warehouse_list)) instanceof WarehouseListActivity);
		Activity view = tap(host, R.id.capture_product_list, 0);
		assertTrue(view instanceof WarehouseViewActivity);
		assertEquals("Van 3", text(view, R.id.warehouse_view_name));
		assertEquals(s(R.string.warehouse_type_truck), text(view, R.id.warehouse_view_type));
		click(host, s(R.string.icon_text_make_my_default));
		assertEquals(s(R.string.warehouse_updated_successfully), ShadowToast.getTextOfLatestToast());
		assertTrue(view.isFinishing());
		// the wrong van was made default: the other one is made so instead, and only it shows as the user's
		open(host, new Intent(host.app, WarehouseListActivity.class));
		tap(host, R.id.capture_product_list, 1);
		click(host, s(R.string.icon_text_make_my_default));
		open(host, new Intent(host.app, WarehouseListActivity.class));
		ListView vans = (ListView) host.screen.findViewById(R.id.capture_product_list);
		assertEquals(List.of("Van 3", "Truck"), AppHost.texts(vans.getAdapter().getView(0, null, vans)));
		assertEquals(List.of("Van 5", "Truck", "Demo User"), AppHost.texts(vans.getAdapter().getView(1, null, vans)));
		// scrolled down the list a screenful at a time, the rows drawn again for the other vans name no user
		int w = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), h = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
		for (int first = 0; first < vans.getCount(); first += 3) {
			vans.setSelection(first);
			vans.measure(w, h);
			vans.layout(0, 0, 480, 300);
			for (int i = 0; i < vans.getChildCount(); i++) {
				List<String> row = AppHost.texts(vans.getChildAt(i));
				assertTrue(AppHost.texts(vans).toString(), row.contains("Van 5") || !row.contains("Demo User"));
			}
		}
		view = tap(host, R.id.capture_product_list, 1);
		assertEquals(s(R.string.warehouse_user_default_yes_text), text(view, R.id.warehouse_view_user_default));

		assertTrue(click(host, s(R.string.icon_text_add_stock_receivals)) instanceof StockReceivalListActivity);
		assertTrue(press(host, R.id.stock_receival_add_new) instanceof ProductInventoryActivity);
		type(host.screen, R.id.it_search_product_string, "bolt");
		Activity add = press(host, R.id.it_search_product); // the only product found goes straight to the receival form
		assertTrue(add instanceof AddStockReceivalActivity);
		type(add, R.id.supplier_name, "Acme");
		click(host, s(R.string.icon_text_save));
		assertEquals(s(R.string.invalid_qty_view), ((EditText) add.findViewById(R.id.received_qty)).getError().toString());
		assertTrue(!add.isFinishing());
		type(add, R.id.received_qty, "12");
		// the default status accepts the receipt at once, and its label says so
		assertEquals("Accepted", ((Spinner) add.findViewById(R.id.receival_status)).getSelectedItem().toString());
		((Spinner) add.findViewById(R.id.receival_status)).setSelection(0);
		click(host, s(R.string.icon_text_save));
		assertTrue(add.isFinishing());
		// four wing nuts received at Van 3: its receipt names the product, of which the app sends only the id
		warehouse(host, 0, R.string.icon_text_add_stock_receivals);
		type(press(host, R.id.stock_receival_add_new), R.id.it_search_product_string, "wing");
		add = press(host, R.id.it_search_product);
		type(add, R.id.supplier_name, "Nutco");
		type(add, R.id.received_qty, "4");
		((Spinner) add.findViewById(R.id.receival_status)).setSelection(0);
		click(host, s(R.string.icon_text_save));

		// the receipt is Van 5's, not Van 3's
		warehouse(host, 0, R.string.icon_text_add_stock_receivals);
		assertTrue(host.describe(), !host.texts().contains("Acme"));
		assertEquals("Wing nut", text(host.screen, R.id.stock_receival_product_name));
		assertEquals("Nutco", text(click(host, "Nutco"), R.id.received_from)); // and its update screen the supplier it came from
		warehouse(host, 1, R.string.icon_text_add_stock_receivals);
		assertEquals("Acme", text(host.screen, R.id.stock_receival_from));
		assertEquals("12.0", text(host.screen, R.id.stock_receival_qty));
		assertEquals(s(R.string.receival_status_1), text(host.screen, R.id.stock_receival_status));
		Activity update = click(host, "Acme");
		assertTrue(update instanceof UpdateStockReceivalActivity);
		((Spinner) update.findViewById(R.id.receival_status)).setSelection(1);
		AppHost.settle();
		type(update, R.id.new_qty, "13");
		click(host, s(R.string.icon_text_save));
		assertEquals(s(R.string.invalid_qty_more), ((EditText) update.findViewById(R.id.new_qty)).getError().toString());
		type(update, R.id.new_qty, "10");
		click(host, s(R.string.icon_text_save));
		assertTrue(update.isFinishing());
		// accepted, it leaves the list of receipts to accept, and its ten bolts are Van 5's stock, not Van 3's
		warehouse(host, 1, R.string.icon_text_add_stock_receivals);
		assertTrue(host.describe(), !host.texts().contains("Acme"));
		warehouse(host, 1, R.string.icon_text_product_inventory);
		assertEquals(s(R.string.sales_order_stock) + "10.0", stock(host, 0));
		type(host.screen, R.id.it_search_product_string, "bolt"); // a search in Van 5's stock shows Van 5's bolts
		press(host, R.id.it_search_product);
		assertEquals(s(R.string.sales_order_stock) + "10.0", stock(host, 0));
		warehouse(host, 0, R.string.icon_text_product_inventory);
		assertEquals(s(R.string.sales_order_stock) + "0.0", stock(host, 0));
	}

	/** Opens warehouse i of the warehouse list and the entry of its menu; returns the screen that opened. */
	static Activity warehouse(AppHost host, int i, int entry) throws Exception {
		open(host, new Intent(host.app, WarehouseListActivity.class));
		tap(host, R.id.capture_product_list, i);
		return click(host, s(entry));
	}

	@Test
	public void p3StockAuditCountSavedAndListed() throws Exception {
		host = logIn("<seed store=\"product\"><product id=\"47\" name=\"Anchor plug\" sku=\"AP-4\" qty=\"9\" price=\"1\"/></seed><seed store=\"warehouse\"><warehouse id=\"46\" name=\"Yard 2\" typeId=\"2\"/></seed>");
		open(host, new Intent(host.app, ProductMenuActivity.class));
		assertTrue(click(host, s(R.string.icon_text_add_stock_audits)) instanceof StockAuditListActivity);
		Activity audit = press(host, R.id.stock_receival_add_new);
		assertTrue(audit instanceof AddStockAuditActivity);
		assertEquals("9.0", text(audit, R.id.product_curinv_text));
		type(audit, R.id.product_actinv_text, "8");
		press(host, R.id.save_stock_audit);
		assertEquals("Anchor plug", text(audit, R.id.product_name_text)); // the saved count, shown as the server keeps it, names its product
		audit.finish();
		open(host, new Intent(host.app, StockAuditListActivity.class));
		assertEquals("1", text(host.screen, R.id.stock_receival_qty));
		assertEquals(s(R.string.general_no), text(host.screen, R.id.stock_receival_status));
		assertEquals("Demo User", text(host.screen, R.id.stock_receival_from)); // who counted
		assertEquals(com.quavavia.devices.android.services.model.services.util.SimpleDateUtil.formatShortDate(host.app, System.currentTimeMillis()), text(host.screen, R.id.stock_receival_date)); // and when
		audit = click(host, "1");
		assertEquals("8.0", text(audit, R.id.product_actinv_text));
		SalesOrderTest.action(host, R.string.icon_text_update_inventory); // applied to the inventory, the count is the product's stock
		open(host, new Intent(host.app, ProductInventoryActivity.class).putExtra("inventoryType", 2));
		assertEquals(s(R.string.sales_order_stock) + "8.0", stock(host, 0));
		// the audit is no warehouse's: Yard 2's own stock audits list none
		warehouse(host, 0, R.string.icon_text_add_stock_audits);
		assertEquals(host.describe(), 0, ((ViewGroup) host.screen.findViewById(R.id.stock_receival_list_layout)).getChildCount());
		// counted again on the reopened audit, the new count is the one saved
		open(host, new Intent(host.app, StockAuditListActivity.class));
		audit = click(host, "1");
		type(audit, R.id.product_actinv_text, "6");
		press(host, R.id.save_stock_audit);
		assertEquals("6.0", text(audit, R.id.product_actinv_text));
		// saved, not applied again (its Update inventory is gone): the stock stays the applied 8
		open(host, new Intent(host.app, ProductInventoryActivity.class).putExtra("inventoryType", 2));
		assertEquals(s(R.string.sales_order_stock) + "8.0", stock(host, 0));
	}

	static final String STORE = "<seed store=\"store\"><store id=\"4\" name=\"Corner Shop\" chain=\"Acme\"/><store id=\"5\" name=\"Harbor Market\" chain=\"Bay\"/></seed>";

	/** Product row i of the store count screen. */
	static View row(Activity check, int i) {
		ViewGroup list = (ViewGroup) check.findViewById(R.id.product_list);
		for (int k = 0; k < list.getChildCount(); k++) {
			if (list.getChildAt(k).findViewById(R.id.product_name_text) != null && i-- == 0) {
				return list.getChildAt(k);
			}
		}
		throw new AssertionError("no row " + i);
	}

	/** The product name and current stock texts of row i of the store count screen. */
	static List<String> counted(Activity check, int i) {
		View row = row(check, i);
		return List.of(((TextView) row.findViewById(R.id.product_name_text)).getText().toString(), ((TextView) row.findViewById(R.id.product_curinv_text)).getText().toString());
	}

	@Test
	public void p4StoreInventoryCountIsSaved() throws Exception {
		// the bolt's stock: 9 in all, of which the corner shop last counted 9; the nut was never counted there
		host = logIn(BOLT.replace("qty=\"0\" price=\"1\"/>", "qty=\"9\" price=\"1\"><stock storeId=\"4\" qty=\"9\"/></product>")
				.replace("</seed>", "<product id=\"8\" name=\"Nut\" sku=\"N8\" qty=\"4\" price=\"1\"/></seed>")
				+ STORE.replace("</seed>", "<store id=\"6\" name=\"Kiosk\" chain=\"Acme\"/></seed>"));
		open(host, new Intent(host.app, ProductMenuActivity.class));
		assertTrue(click(host, s(R.string.icon_text_add_product_store_inventory)) instanceof StoreListActivity);
		assertTrue(tap(host, R.id.capture_product_list, 0) instanceof ProductInventoryActivity);
		assertTrue(host.screen.getTitle().toString(), host.describe().contains("Corner Shop"));
		host.screen.finish();
		open(host, new Intent(host.app, StoreListActivity.class));
		type(host.screen, R.id.search_product_string, "corner");
		press(host, R.id.search_product);
		assertEquals(1, ((ListView) host.screen.findViewById(R.id.capture_product_list)).getAdapter().getCount());
		Activity store = tap(host, R.id.capture_product_list, 0);
		assertTrue(store instanceof StoreViewActivity);
		assertEquals("Corner Shop", text(store, R.id.store_view_name));
		Activity check = click(host, s(R.string.icon_text_update_inventory));
		assertTrue(check instanceof StoreInventoryCheckActivity);
		assertEquals(List.of("Bolt", "9.0"), counted(check, 0));
		assertEquals(List.of("Nut", "0.0"), counted(check, 1));
		type(check, R.id.product_actinv_text, "6");
		((EditText) row(check, 1).findViewById(R.id.product_actinv_text)).setText("2");
		click(host, s(R.string.icon_text_save));
		assertEquals(s(R.string.store_inventory_updated), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("Bolt", "6.0"), counted(check, 0));
		assertEquals(List.of("Nut", "2.0"), counted(check, 1));
		// the counts are the corner shop's: the kiosk and the stock as a whole keep theirs
		open(host, new Intent(host.app, StoreListActivity.class));
		tap(host, R.id.capture_product_list, 1);
		check = click(host, s(R.string.icon_text_update_inventory));
		assertEquals(List.of("Bolt", "0.0"), counted(check, 0));
		// the nut added to the kiosk's count list from the catalog: the stock as a whole keeps its four nuts too
		Activity add = SalesOrderTest.action(host, R.string.icon_text_add_product);
		tap(host, R.id.it_capture_product_list, 1);
		press(host, R.id.add_product_l_add);
		shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		host.screen = check;
		AppHost.settle();
		open(host, new Intent(host.app, ProductInventoryActivity.class).putExtra("inventoryType", 2));
		assertEquals(s(R.string.sales_order_stock) + "9.0", stock(host, 0));
		assertEquals(s(R.string.sales_order_stock) + "4.0", stock(host, 1));
	}

	@Test
	public void p2TransferStockToASubClientChecksTheQuantity() throws Exception {
		host = logIn(BOLT.replace("qty=\"0\"", "qty=\"10\"").replace("</seed>", "<product id=\"51\" name=\"Hose clip\" sku=\"HC-5\" qty=\"20\" price=\"1\">"
				+ "<uom id=\"52\" name=\"Each\" multiplier=\"1\"/><uom id=\"53\" name=\"Box\" multiplier=\"12\"/></product></seed>"), "<access role=\"5\"/>",
				"<access role=\"5\"/><masterClient id=\"9\" name=\"Group\"><subClient id=\"12\" name=\"North branch\"/></masterClient>");
		open(host, new Intent(host.app, ProductInventoryActivity.class).putExtra("inventoryType", 2));
		tap(host, R.id.it_capture_product_list, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		AppHost.settle();
		Activity transfer = host.follow();
		assertTrue(transfer instanceof TransferStockActivity);
		assertTrue(host.describe(), host.texts().contains("North branch"));
		type(transfer, R.id.send_qty, "11");
		click(host, s(R.string.icon_text_save));
		assertEquals(s(R.string.invalid_qty_more), ((EditText) transfer.findViewById(R.id.send_qty)).getError().toString());
		type(transfer, R.id.send_qty, "4");
		click(host, s(R.string.icon_text_save));
		assertTrue(transfer.isFinishing());
		open(host, new Intent(host.app, ProductInventoryActivity.class).putExtra("inventoryType", 2));
		assertEquals(s(R.string.sales_order_stock) + "6.0", stock(host, 0));
		// the four went to the North branch's stock of the product
		String held = backend.Backend.records("product").toString();
		assertTrue(held, held.contains("<stock clientId=\"12\" qty=\"4.0\""));
		// two boxes of twelve hose clips are more than the twenty held
		tap(host, R.id.it_capture_product_list, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		AppHost.settle();
		transfer = host.follow();
		type(transfer, R.id.send_qty, "2");
		((Spinner) transfer.findViewById(R.id.send_uom)).setSelection(1);
		click(host, s(R.string.icon_text_save));
		assertEquals(s(R.string.invalid_qty_more), String.valueOf(((EditText) transfer.findViewById(R.id.send_qty)).getError()));
	}
}
