package com.quavavia.devices.android.jobs;

import static com.quavavia.devices.android.jobs.ProductTest.click;
import static com.quavavia.devices.android.jobs.ProductTest.logIn;
import static com.quavavia.devices.android.jobs.ProductTest.open;
import static com.quavavia.devices.android.jobs.ProductTest.press;
import static com.quavavia.devices.android.jobs.ProductTest.s;
import static com.quavavia.devices.android.jobs.ProductTest.tap;
import static com.quavavia.devices.android.jobs.ProductTest.text;
import static com.quavavia.devices.android.jobs.ProductTest.toast;
import static com.quavavia.devices.android.jobs.ProductTest.type;
import static com.quavavia.devices.android.jobs.FormTest.after;
import static com.quavavia.devices.android.jobs.SalesOrderTest.action;
import static com.quavavia.devices.android.jobs.SalesOrderTest.answer;
import static com.quavavia.devices.android.jobs.SalesOrderTest.back;
import static com.quavavia.devices.android.jobs.SalesOrderTest.press;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ExpandableListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.ui.activities.AddPlanogramAuditActivity;
import com.quavavia.devices.android.ui.activities.AddPoiActivity;
import com.quavavia.devices.android.ui.activities.LKLMapActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.ui.activities.AddStoreAuditActivity;
import com.quavavia.devices.android.ui.activities.BluetoothDeviceListActivity;
import com.quavavia.devices.android.ui.activities.DOPrintMainActivity;
import com.zebra.sdk.comm.BluetoothConnection;
import com.quavavia.devices.android.ui.activities.DocumentListActivity;
import com.quavavia.devices.android.ui.activities.InvoiceListActivity;
import com.quavavia.devices.android.ui.activities.ImageCaptureActivity;
import com.quavavia.devices.android.ui.activities.ImageViewActivity;
import com.quavavia.devices.android.ui.activities.PlanogramListActivity;
import com.quavavia.devices.android.ui.activities.PlanogramViewActivity;
import com.quavavia.devices.android.ui.activities.PoiListActivity;
import com.quavavia.devices.android.ui.activities.PoiMapActivity;
import com.quavavia.devices.android.ui.activities.ProjectListActivity;
import com.quavavia.devices.android.ui.activities.StoreAuditListViewActivity;
import com.quavavia.devices.android.ui.activities.SettingsActivity;
import com.quavavia.devices.android.ui.activities.StoreListActivity;
import com.quavavia.devices.android.ui.activities.StoreViewActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderListActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs Q1, Q2 (planograms, store audits), R1, R2 (POIs, team map), T1 (documents) and U2 (printing). */
@RunWith(RobolectricTestRunner.class)
public class FieldTest {
	AppHost host;

	@After
	public void end() {
		if (host != null) {
			host.stop();
		}
	}

	static final String SHELF = "<seed store=\"product\"><product id=\"7\" name=\"Bolt\" qty=\"1\"/><product id=\"8\" name=\"Nut\" qty=\"1\"/></seed>"
			+ "<seed store=\"store\"><store id=\"4\" name=\"Corner Shop\"/></seed>"
			+ "<seed store=\"planogram\"><planogram id=\"20\" name=\"Shelf A\" storeId=\"4\" rows=\"1\" columns=\"2\">"
			+ "<cell id=\"201\" rowId=\"1\" columnId=\"1\" points=\"10\" productId=\"7\" productName=\"Bolt\" cellTypeId=\"1\"/>"
			+ "<cell id=\"202\" rowId=\"1\" columnId=\"2\" points=\"30\" productId=\"8\" productName=\"Nut\" cellTypeId=\"1\"/></planogram></seed>";

	@Test
	public void q1PlanogramAuditWithWrongProductScoresItsCompliance() throws Exception {
		host = logIn(SHELF.replace("</seed>", "<product id=\"9\" name=\"Rival bolt\" competitor=\"Y\"/></seed>"));
		open(host, new Intent(host.app, StoreListActivity.class));
		assertTrue(tap(host, R.id.capture_product_list, 0) instanceof StoreViewActivity);
		Activity list = click(host, s(R.string.icon_text_planograms));
		assertTrue(list instanceof PlanogramListActivity);
		Activity view = tap(host, R.id.planogram_list_view, 0);
		assertTrue(view instanceof PlanogramViewActivity);
		assertEquals("Shelf A", text(view, R.id.planogram_name));
		Activity audit = press(host, R.id.planogram_new_audit);
		assertTrue(audit instanceof AddPlanogramAuditActivity);
		GridLayout grid = (GridLayout) audit.findViewById(R.id.planogram_grid_layout);
		assertEquals(2, grid.getChildCount());
		image((ViewGroup) grid.getChildAt(1)).performClick();
		click(host, "Bolt");
		press(host, R.id.send_audit_button);
		assertEquals(s(R.string.planogram_audit_saved), ShadowToast.getTextOfLatestToast());
		press(host, R.id.done_audit_button);
		assertTrue(audit.isFinishing());
		view.finish();
		host.screen = list;
		view = tap(host, R.id.planogram_list_view, 0);
		assertEquals("50.0%", text(view, R.id.planogram_audit_compliance)); // one of the two cells holds its planned product
		assertEquals("Demo User", text(view, R.id.planogram_audit_user_name)); // who audited it
		click(host, "Demo User");
		assertTrue(host.describe(), host.texts().contains("Bolt")); // reopened, the audit names the product its cells hold
		// a second audit with a competitor's bolt on the nut's cell: the shelf faces 50% own products, its points the bolt's 10 alone
		host.screen = view;
		press(host, R.id.planogram_new_audit);
		image((ViewGroup) ((GridLayout) host.screen.findViewById(R.id.planogram_grid_layout)).getChildAt(1)).performClick();
		type(host.screen, R.id.product_search_text, "Rival");
		press(host, R.id.search_button);
		click(host, "Rival bolt");
		press(host, R.id.send_audit_button);
		press(host, R.id.done_audit_button);
		view.finish();
		host.screen = list;
		view = tap(host, R.id.planogram_list_view, 0);
		assertEquals(List.of("50.0%", "10.0"), List.of(text(view, R.id.planogram_audit_facing), text(view, R.id.planogram_audit_points)));
	}

	@Test
	public void q2StoreAuditPricesAndOutOfStockAreSavedAndReopened() throws Exception {
		// the shelf's two products are of the category Hardware, the one the audit is for
		host = logIn(SHELF.replace("qty=\"1\"/>", "qty=\"1\" catgId=\"9\"/>") + "<seed store=\"productCategory\"><catg id=\"9\" name=\"Hardware\"/></seed>");
		open(host, new Intent(host.app, StoreListActivity.class));
		tap(host, R.id.capture_product_list, 0);
		Activity list = click(host, s(R.string.icon_text_store_audits));
		assertTrue(list instanceof StoreAuditListViewActivity);
		press(host, R.id.store_new_audit);
		if (ShadowAlertDialog.getLatestAlertDialog() == null) {
			press(host, R.id.store_new_audit);
		}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppHost.settle();
		Activity audit = host.follow();
		assertTrue(audit instanceof AddStoreAuditActivity);
		ViewGroup rows = (ViewGroup) audit.findViewById(R.id.product_list);
		assertEquals(AppHost.texts(rows).toString(), 2, rows.getChildCount());
		((EditText) rows.getChildAt(0).findViewById(R.id.product_price_text)).setText("1.99");
		((CheckBox) rows.getChildAt(1).findViewById(R.id.product_out_of_stock)).setChecked(true);
		press(host, R.id.save_stock_audit);
		assertEquals(s(R.string.store_audit_saved_successfully), ShadowToast.getTextOfLatestToast());
		assertTrue(audit.isFinishing());
		list.finish();
		open(host, new Intent(host.app, StoreAuditListViewActivity.class).putExtras(list.getIntent()));
		assertTrue(host.describe(), host.texts().contains("Hardware")); // the audit's row names its category
		assertEquals("Corner Shop", text(host.screen, R.id.store_audit_store_name)); // and its store
		audit = click(host, "Demo User");
		assertTrue(audit instanceof AddStoreAuditActivity);
		rows = (ViewGroup) audit.findViewById(R.id.product_list);
		assertEquals("1.99", ((EditText) rows.getChildAt(0).findViewById(R.id.product_price_text)).getText().toString());
		assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.product_out_of_stock)).isChecked());
	}

	/** The map a map screen's SupportMapFragment holds (the stand-in keeps what the screen drew on it). */
	static GoogleMap map(Activity a) throws Exception {
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap m) {
				map[0] = m;
			}
		});
		AppHost.settle();
		return map[0];
	}

	@Test
	public void r1AddPoiByLatLongShowsItOnTheMapAndInTheList() throws Exception {
		// the client counts in km; the scale house lies 2414 m away
		host = logIn("<seed store=\"poiCategory\"><catg id=\"31\" name=\"Fuel Stop\"/><catg id=\"35\" name=\"Weigh station\"/></seed><seed store=\"poi\">"
				+ "<poi id=\"36\" name=\"Scale house\" categoryId=\"35\" category=\"Weigh station\" dist=\"2414\"><loc id=\"37\" lt=\"40.6\" ln=\"-74.3\"/></poi></seed>",
				"<clientSettings uId=\"1\"", "<clientSettings disType=\"4\" uId=\"1\"", "featureOrder=\"0,", "featureOrder=\"0,18,");
		Activity main = host.screen;
		Activity add = open(host, new Intent(host.app, AddPoiActivity.class));
		assertTrue("the name field shows in the \"Address only\" mode Add opens in", add.findViewById(R.id.add_poi_addressName).isShown());
		type(add, R.id.add_poi_addressName, "Depot");
		((Spinner) add.findViewById(R.id.add_poi_geo_code_spinner)).setSelection(1);
		type(add, R.id.add_poi_geo_code, "40.5");
		click(host, s(R.string.icon_text_add));
		assertEquals(s(R.string.add_customer_enter_proper_latitude_longitude), ShadowToast.getTextOfLatestToast());
		type(add, R.id.add_poi_geo_code, "40.5,-74.25");
		// offline (the home Online button), the Add says so and leaves the app offline; back online it saves
		main.findViewById(R.id.button_work_orders).performClick();
		AppHost.settle();
		click(host, s(R.string.icon_text_add));
		assertEquals(2, ((MobiWorkAndroidApplication) host.app).getNetworkMode());
		assertEquals("Network mode off line please change the setting to run this query", AppHost.texts(ShadowDialog.getLatestDialog().findViewById(R.id.error_dlg_text)).get(0));
		main.findViewById(R.id.button_work_orders).performClick();
		AppHost.settle();
		Activity shown = click(host, s(R.string.icon_text_add));
		assertTrue(shown instanceof PoiMapActivity);
		MarkerOptions marker = map(shown).getMarkers().get(0);
		assertEquals("Depot", marker.getTitle());
		assertEquals(40.5, marker.getPosition().latitude, 1e-9);
		assertEquals(-74.25, marker.getPosition().longitude, 1e-9);
		assertEquals(100, map(shown).getCircles().get(0).getRadius(), 1e-9);
		Activity list = open(host, new Intent(host.app, PoiListActivity.class));
		// the search by name finds the weigh station's scale house alone, by category (Fuel Stop) the depot alone
		poiSearch(host, "Scale", 0);
		assertEquals(List.of("2.4", s(R.string.general_km), "Weigh station"), host.rows(R.id.customer_list));
		poiSearch(host, "", 1);
		ListView rows = (ListView) list.findViewById(R.id.customer_list);
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(host.rows(R.id.customer_list).toString(), host.rows(R.id.customer_list).contains("Fuel Stop"));
		shown = tap(host, R.id.customer_list, 0);
		assertTrue(shown instanceof PoiMapActivity);
		assertEquals(-74.25, map(shown).getMarkers().get(0).getPosition().longitude, 1e-9);
		assertEquals("Depot", map(shown).getMarkers().get(0).getTitle());
		// widened to 250 m on its Edit, then renamed there, the depot keeps its 250 m
		type(action(host, R.string.icon_text_edit), R.id.add_poi_radius, "250");
		click(host, s(R.string.icon_text_save));
		type(action(host, R.string.icon_text_edit), R.id.add_poi_addressName, "Fuel depot");
		shown = click(host, s(R.string.icon_text_save));
		assertEquals("Fuel depot", map(shown).getMarkers().get(0).getTitle());
		assertEquals(250, map(shown).getCircles().get(0).getRadius(), 1e-9);
	}

	/** Searches the POI list by name and the category at position i of the search dialog (0: all). */
	static void poiSearch(AppHost host, String name, int i) throws Exception {
		action(host, R.string.icon_text_search);
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.poi_search_name)).setText(name);
		((Spinner) search.findViewById(R.id.poi_search_category)).setSelection(i);
		search.findViewById(R.id.search_search).performClick();
		AppHost.settle();
	}

	@Test
	public void r2TeamMapMarksEachUsersLastKnownLocation() throws Exception {
		host = logIn("", "uName=\"Dispatcher\"", "uName=\"Dispatcher\" lt=\"51.5\" ln=\"-0.12\" ts=\"1797300000000\"",
				"uName=\"Demo User\"", "uName=\"Demo User\" lt=\"48.85\" ln=\"2.35\" ts=\"1797300000000\"");
		Activity lkl = open(host, new Intent(host.app, LKLMapActivity.class));
		assertEquals(2, map(lkl).getMarkers().size());
		// one user picked: that user's marker only
		Spinner users = (Spinner) lkl.findViewById(R.id.user_spinner);
		for (int i = 0; i < users.getAdapter().getCount(); i++) {
			if (String.valueOf(users.getAdapter().getItem(i)).equals("Dispatcher")) {
				users.setSelection(i);
			}
		}
		AppHost.settle();
		List<MarkerOptions> markers = map(lkl).getMarkers();
		assertEquals(1, markers.size());
		assertEquals("Dispatcher", markers.get(0).getTitle());
		assertEquals(51.5, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(-0.12, markers.get(0).getPosition().longitude, 1e-9);
	}

	@Test
	public void t1PhotoFromGalleryIsUploadedToACustomerAndListed() throws Exception {
		host = logIn("<seed store=\"project\"><project id=\"92\" name=\"Dock repairs\"/></seed><seed store=\"doc\"><doc id=\"96\" name=\"Pier survey\" entityId=\"92\" entityTypeId=\"14\" ref=\"en92\"/>"
				+ "<doc id=\"98\" name=\"Crane permit\" entityId=\"92\" entityTypeId=\"14\" ref=\"en92\"/></seed>");
		// a project's Documents screen (no builder connector) lists the project's documents
		open(host, new Intent(host.app, ProjectListActivity.class));
		tap(host, R.id.project_list, 0);
		ExpandableListView projectDocs = (ExpandableListView) action(host, R.string.icon_text_documents).findViewById(R.id.expandableSupplierDocumentList);
		assertTrue(host.describe(), projectDocs.getExpandableListAdapter() != null && AppHost.texts(projectDocs.getExpandableListAdapter().getGroupView(0, false, null, projectDocs)).contains("Pier survey"));
		assertTrue(projectDocs.getHeight() + " px high, drawn: " + AppHost.texts(projectDocs), AppHost.texts(projectDocs).contains("Crane permit") && AppHost.inReach(projectDocs.getChildAt(1))); // both at once, at 320x470
		ParcelableCustomer customer = new ParcelableCustomer();
		customer.setCustomerId(55);
		Activity docs = open(host, new Intent(host.app, DocumentListActivity.class).putExtra("customer", customer));
		ListView list = (ListView) docs.findViewById(R.id.document_list);
		assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
		Activity capture = open(host, new Intent(host.app, ImageCaptureActivity.class).putExtra("customer", customer));
		click(host, s(R.string.icon_text_save));
		assertEquals(s(R.string.icon_text_add_image), toast());
		click(host, s(R.string.icon_text_add_image_from_gallery));
		Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(host.app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		click(host, s(R.string.icon_text_save));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.doc_save_name)).setText("Meter photo");
		((EditText) dialog.findViewById(R.id.doc_save_comment)).setText("before repair");
		dialog.findViewById(R.id.doc_save_save).performClick();
		AppHost.settle();
		assertTrue(capture.isFinishing());
		docs = open(host, new Intent(host.app, DocumentListActivity.class).putExtra("customer", customer));
		list = (ListView) docs.findViewById(R.id.document_list);
		assertEquals(1, list.getAdapter().getCount());
		List<String> row = AppHost.texts(list.getAdapter().getView(0, null, list));
		assertTrue(row.toString(), row.contains("Meter photo") && row.contains("before repair"));
		Activity image = tap(host, R.id.document_list, 0);
		assertTrue(image instanceof ImageViewActivity);
		press(host, R.id.icon_status);
		click(host, s(R.string.icon_text_delete));
		assertTrue(image.isFinishing());
		docs = open(host, new Intent(host.app, DocumentListActivity.class).putExtra("customer", customer));
		assertEquals(0, ((ListView) docs.findViewById(R.id.document_list)).getAdapter().getCount());
	}

	@Test
	public void u2SalesReceiptPrintsOnTheSelectedBluetoothPrinter() throws Exception {
		// a work order and its Forklift check form, which has a printer format naming the form's fields
		host = logIn("<seed store=\"wo\"><wo id=\"8401\" title=\"Service forklift\" status=\"1\" typeId=\"1\" assignedTo=\"1\"><cust id=\"61\" cn=\"Dockside Freight\"/><actionItem id=\"8405\"/></wo></seed>"
				+ "<seed store=\"form\"><form id=\"64\" name=\"Forklift check\" apiName=\"forkliftCheck\" typeId=\"3\"><field id=\"641\" name=\"Hour meter\" apiName=\"hourMeter\" typeId=\"1\"/>"
				+ "<field id=\"642\" name=\"Forks\" apiName=\"forks\" typeId=\"1\"/></form></seed>"
				+ "<seed store=\"actionItem\"><actionItem id=\"8403\" woId=\"8402\" desc=\"Print slip\" actionItemTypeId=\"9\" orderIndex=\"1\"/></seed>"
				+ "<seed store=\"actionItem\"><actionItem id=\"8405\" woId=\"8401\" desc=\"Print report\" actionItemTypeId=\"9\" orderIndex=\"1\"/></seed>"
				+ "<seed store=\"wo\"><wo id=\"8402\" title=\"Drop pallets\" status=\"1\" typeId=\"2\" assignedTo=\"1\"><actionItem id=\"8403\"/>"
				+ "<deliveryItem id=\"8404\" name=\"Pallet wrap\" qty=\"4\"/></wo></seed>"
				+ "<seed store=\"clientMobiForm\"><clientMobiForm id=\"65\" formId=\"64\" formHolderTypeId=\"3\" formHolderRefId=\"0\"/></seed>",
				"uName=\"Demo User\" cId=\"1\" defaultCountryId=\"1\"/>", "uName=\"Demo User\" cId=\"1\" defaultCountryId=\"1\"><devicePrinterTemplateList><devicePrinterTemplate"
				+ " id=\"66\" referenceId=\"64\" printerTypeId=\"1\" content=\"^XA^FO20,20^FDHOURS ${hourMeter}^FS^FO20,60^FDFORKS ${forks}^FS^XZ\"/><devicePrinterTemplate"
				+ " id=\"67\" referenceId=\"2\" printerTypeId=\"2\" content=\"^XA${workOrderObj.deliveryItems.300}^XZ\"/><devicePrinterTemplate"
				+ " id=\"68\" referenceId=\"1\" printerTypeId=\"2\" content=\"^XA^FDREPORT ${__FORM.forkliftCheck.hourMeter}^FS^XZ\"/></devicePrinterTemplateList></clientSettings>");
		ParcelableCustomer customer = new ParcelableCustomer();
		customer.setCompanyName("Harbor Cafe");
		ParcelableInvoiceItem item = new ParcelableInvoiceItem();
		item.setName("Espresso beans");
		item.setQuantity(2);
		item.setPrice(3.5);
		ParcelableSalesOrder order = new ParcelableSalesOrder();
		order.setSalesOrderId(4711);
		order.setCustomer(customer);
		order.setInvoiceItemList(new ArrayList<ParcelableInvoiceItem>(List.of(item)));
		Activity print = open(host, new Intent(host.app, DOPrintMainActivity.class).putExtra("salesOrder", order));
		assertEquals(s(R.string.printer_not_configured), text(print, R.id.communication_status_information));
		press(host, R.id.print_button);
		Intent select = shadowOf(print).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothDeviceListActivity.class.getName(), select.getComponent().getClassName());
		shadowOf(print).receiveResult(select, Activity.RESULT_OK,
				new Intent().putExtra("com.datamaxoneil.doprint.PRINTER_Bluetooth_Device_Addr_Key", "0011223344AA"));
		AppHost.settle();
		host.screen = print;
		assertEquals(s(R.string.print), text(print, R.id.print_button));
		press(host, R.id.print_button);
		Field f = DOPrintMainActivity.class.getDeclaredField("printerConnection");
		f.setAccessible(true);
		BluetoothConnection printer = (BluetoothConnection) f.get(print);
		assertEquals("00:11:22:33:44:AA", printer.getAddress());
		String zpl = new String(printer.getBytesWritten(), "UTF-8");
		assertTrue(zpl, zpl.startsWith("^XA") && zpl.contains("Harbor Cafe") && zpl.contains("Espresso beans") && zpl.contains("4711"));
		// the work order's form, filled, saved and printed on that printer, prints the values typed
		open(host, new Intent(host.app, WorkOrderListActivity.class));
		SalesOrderTest.row(host, R.id.work_orders_list, "Service forklift"); // by name: two work orders started at one time have no set order
		action(host, R.string.icon_text_forms);
		Activity form = press(host, "Forklift check");
		((EditText) after(host.screen, "Hour meter", EditText.class)).setText("5120");
		((EditText) after(host.screen, "Forks", EditText.class)).setText("bent tip");
		press(host, "Save");
		assertEquals(s(R.string.form_print_dlg_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		print = host.follow();
		press(host, R.id.print_button);
		zpl = new String(((BluetoothConnection) f.get(print)).getBytesWritten(), "UTF-8");
		assertTrue(zpl, zpl.contains("HOURS 5120") && zpl.contains("FORKS bent tip"));
		press(host, R.id.done_button);
		back(host, form);
		// after a restart, the saved form printed from its own screen still has them
		host.close();
		host.launch();
		host.follow();
		open(host, new Intent(host.app, WorkOrderListActivity.class));
		SalesOrderTest.row(host, R.id.work_orders_list, "Service forklift"); // by name: two work orders started at one time have no set order
		action(host, R.string.icon_text_forms);
		press(host, "Forklift check");
		print = action(host, R.string.icon_text_print);
		press(host, R.id.print_button);
		zpl = new String(((BluetoothConnection) f.get(print)).getBytesWritten(), "UTF-8");
		assertTrue(zpl, zpl.contains("HOURS 5120") && zpl.contains("FORKS bent tip"));
		// its work order's report, printed by its action item from a template naming the form's field, prints the value
		open(host, new Intent(host.app, WorkOrderListActivity.class));
		SalesOrderTest.row(host, R.id.work_orders_list, "Service forklift");
		press(host, "Print report");
		CustomerAssetTest.press(host, "Completed");
		print = host.follow();
		assertTrue(print.getClass().getName(), print instanceof DOPrintMainActivity);
		press(host, R.id.print_button);
		zpl = new String(((BluetoothConnection) f.get(print)).getBytesWritten(), "UTF-8");
		assertTrue(zpl, zpl.contains("REPORT 5120"));
		// a work order's slip, printed by its action item, lists a delivery item at the quantity delivered (3 of 4)
		open(host, new Intent(host.app, WorkOrderListActivity.class));
		SalesOrderTest.row(host, R.id.work_orders_list, "Drop pallets");
		press(host, "Pallet wrap");
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.delivery_item_qty)).setText("3");
		ShadowDialog.getLatestDialog().findViewById(R.id.delivery_item_save).performClick();
		press(host, "Print slip");
		CustomerAssetTest.press(host, "Completed");
		print = host.follow();
		press(host, R.id.print_button);
		zpl = new String(((BluetoothConnection) f.get(print)).getBytesWritten(), "UTF-8");
		assertTrue(zpl, zpl.contains("Pallet wrap") && zpl.contains("3.0") && !zpl.contains("4.0"));
		// on the Datamax printer chosen in Settings, an item of a model and no SKU prints its model
		Activity settings = open(host, new Intent(host.app, SettingsActivity.class));
		((Spinner) settings.findViewById(R.id.settings_printer_type)).setSelection(2);
		press(host, s(R.string.icon_text_save));
		item.setModel("EB-1KG");
		print = open(host, new Intent(host.app, DOPrintMainActivity.class).putExtra("salesOrder", order));
		press(host, R.id.print_button);
		String lp = new String(((BluetoothConnection) f.get(print)).getBytesWritten(), "ISO-8859-1");
		assertTrue(lp, lp.contains("Espresso beans") && lp.contains("(EB-1KG)"));
		// and so does it on the Apex3 printer chosen there
		settings = open(host, new Intent(host.app, SettingsActivity.class));
		((Spinner) settings.findViewById(R.id.settings_printer_type)).setSelection(6);
		press(host, s(R.string.icon_text_save));
		print = open(host, new Intent(host.app, DOPrintMainActivity.class).putExtra("salesOrder", order));
		press(host, R.id.print_button);
		lp = new String(((BluetoothConnection) f.get(print)).getBytesWritten(), "ISO-8859-1");
		assertTrue(lp, lp.contains("Espresso beans") && lp.contains("(EB-1KG)"));
	}

	static ImageView image(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof ImageView) {
				return (ImageView) g.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void q2TwoSavedAuditsEditedOfflineAreBothSentBackOnline() throws Exception {
		// two audits of the shelf already on the server, by Ann and by Bob
		host = logIn(SHELF + "<seed store=\"storeAudit\"><storeAudit id=\"61\" storeId=\"4\" auditedByName=\"Ann\"><auditItem auditItemId=\"611\" productId=\"7\" productName=\"Bolt\" price=\"1\"/></storeAudit>"
				+ "<storeAudit id=\"62\" storeId=\"4\" auditedByName=\"Bob\"><auditItem auditItemId=\"621\" productId=\"8\" productName=\"Nut\" price=\"1\"/></storeAudit></seed>",
				"featureOrder=\"0,", "featureOrder=\"0,18,");
		Activity main = host.screen;
		open(host, new Intent(host.app, StoreListActivity.class));
		tap(host, R.id.capture_product_list, 0);
		Activity list = click(host, s(R.string.icon_text_store_audits));
		Activity ann = click(host, "Ann");
		host.screen = list;
		Activity bob = click(host, "Bob");
		// the connection drops (the home Online button): each is given a new price and saved
		main.findViewById(R.id.button_work_orders).performClick();
		AppHost.settle();
		type(bob, R.id.product_price_text, "3.5");
		press(host, R.id.save_stock_audit);
		host.screen = ann;
		type(ann, R.id.product_price_text, "2.5");
		press(host, R.id.save_stock_audit);
		// back online, both edits reach the server
		main.findViewById(R.id.button_work_orders).performClick();
		AppHost.settle();
		for (int i = 0; i < 60 && !(backend.Backend.records("storeAudit").toString().contains("2.5") && backend.Backend.records("storeAudit").toString().contains("3.5")); i++) {
			Thread.sleep(500);
		}
		String audits = backend.Backend.records("storeAudit").toString();
		assertTrue(audits, audits.contains("2.5") && audits.contains("3.5"));
	}

	@Test
	public void u2FormWithASignatureInItsPrinterFormatIsPrinted() throws Exception {
		// a work order's Forklift check form with a signature field, whose printer format places the signature
		host = logIn("<seed store=\"wo\"><wo id=\"8401\" title=\"Service forklift\" status=\"1\" typeId=\"1\" assignedTo=\"1\"><cust id=\"61\" cn=\"Dockside Freight\"/></wo></seed>"
				+ "<seed store=\"form\"><form id=\"64\" name=\"Forklift check\" apiName=\"forkliftCheck\" typeId=\"3\"><field id=\"641\" name=\"Hour meter\" apiName=\"hourMeter\" typeId=\"1\"/>"
				+ "<field id=\"643\" name=\"Driver signature\" apiName=\"driverSig\" typeId=\"8\"/></form></seed>"
				+ "<seed store=\"clientMobiForm\"><clientMobiForm id=\"65\" formId=\"64\" formHolderTypeId=\"3\" formHolderRefId=\"0\"/></seed>",
				"uName=\"Demo User\" cId=\"1\" defaultCountryId=\"1\"/>", "uName=\"Demo User\" cId=\"1\" defaultCountryId=\"1\"><devicePrinterTemplateList><devicePrinterTemplate"
				+ " id=\"66\" referenceId=\"64\" printerTypeId=\"1\" content=\"^XA^FO20,20^FDHOURS ${hourMeter}^FS^FO20,60^XGE:${__SIGNATURE.driverSig},1,1^FS^XZ\"/></devicePrinterTemplateList></clientSettings>");
		open(host, new Intent(host.app, WorkOrderListActivity.class));
		SalesOrderTest.row(host, R.id.work_orders_list, "Service forklift");
		action(host, R.string.icon_text_forms);
		press(host, "Forklift check");
		((EditText) after(host.screen, "Hour meter", EditText.class)).setText("5120");
		press(host, "Save");
		answer(AlertDialog.BUTTON_POSITIVE);
		Activity print = choose(host, host.follow());
		press(host, R.id.print_button);
		BluetoothConnection printer = printer(print);
		String zpl = new String(printer.getBytesWritten(), "UTF-8");
		assertTrue(zpl, zpl.contains("HOURS 5120"));
		// the format recalls the driver's signature image by the name it is stored under on the printer
		assertTrue(zpl, zpl.contains("^XGE:driverSig.GRF,1,1"));
		assertTrue("the printer is let go once the form is printed", !printer.isConnected());
	}

	static final String REPORT = "<seed store=\"wo\"><wo id=\"8401\" title=\"Service forklift\" status=\"1\" typeId=\"1\" assignedTo=\"1\"><cust id=\"61\" cn=\"Dockside Freight\"/>"
			+ "<loc add1=\"4 Quay Road\" add2=\"Gate 2\" city=\"Leith\"/><actionItem id=\"8405\"/></wo></seed>"
			+ "<seed store=\"actionItem\"><actionItem id=\"8405\" woId=\"8401\" desc=\"Print report\" actionItemTypeId=\"9\" orderIndex=\"1\"/></seed>";

	static final String[] SITE_TEMPLATE = { "uName=\"Demo User\" cId=\"1\" defaultCountryId=\"1\"/>", "uName=\"Demo User\" cId=\"1\" defaultCountryId=\"1\"><devicePrinterTemplateList>"
			+ "<devicePrinterTemplate id=\"68\" referenceId=\"1\" printerTypeId=\"2\" content=\"^XA^FDSITE ${workOrderObj.address.streetAddress}^FS^XZ\"/></devicePrinterTemplateList></clientSettings>" };

	/** Opens the print screen of the work order's report, by its Print report action item, and chooses the printer there. */
	static Activity reportPrint(AppHost host) throws Exception {
		open(host, new Intent(host.app, WorkOrderListActivity.class));
		SalesOrderTest.row(host, R.id.work_orders_list, "Service forklift");
		press(host, "Print report");
		CustomerAssetTest.press(host, "Completed");
		return choose(host, host.follow());
	}

	/** Chooses the printer 00:11:22:33:44:AA on the print screen. */
	static Activity choose(AppHost host, Activity print) throws Exception {
		press(host, R.id.print_button);
		Intent select = shadowOf(print).getNextStartedActivityForResult().intent;
		shadowOf(print).receiveResult(select, Activity.RESULT_OK,
				new Intent().putExtra("com.datamaxoneil.doprint.PRINTER_Bluetooth_Device_Addr_Key", "0011223344AA"));
		AppHost.settle();
		host.screen = print;
		return print;
	}

	static BluetoothConnection printer(Activity print) throws Exception {
		Field f = DOPrintMainActivity.class.getDeclaredField("printerConnection");
		f.setAccessible(true);
		return (BluetoothConnection) f.get(print);
	}

	@Test
	public void u2WorkOrderReportPrintsTheStreetOfItsSite() throws Exception {
		// the report template of the work order's type prints the street lines of the work order's site
		host = logIn(REPORT, SITE_TEMPLATE);
		Activity print = reportPrint(host);
		press(host, R.id.print_button);
		String zpl = new String(printer(print).getBytesWritten(), "UTF-8");
		assertTrue(zpl, zpl.contains("SITE 4 Quay Road, Gate 2"));
	}

	@Test
	public void u2ReportPrintsOnTheChosenPrinterWhenABluetoothSearchFindsAnotherDevice() throws Exception {
		// the printer is chosen, then a Bluetooth search (the device list's, still running) finds a headset nearby
		host = logIn(REPORT, SITE_TEMPLATE);
		Activity print = reportPrint(host);
		BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
		host.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
		AppHost.settle();
		press(host, R.id.print_button);
		assertEquals("00:11:22:33:44:AA", printer(print).getAddress());
	}

	@Test
	public void u2ReceiptWhoseSignatureCannotBeFetchedSaysSoAndLetsThePrinterGo() throws Exception {
		// a client whose receipts carry the invoice's signature image, fetched from the server when printed
		host = logIn(BillingTest.CUSTOMER + "<seed store=\"invoice\"><invoice id=\"800\" invoiceNumber=\"INV-800\" custId=\"500\" statusId=\"1\" signatureUrl=\"/files/signature-800.png\">"
				+ "<itemList><item invoiceItemId=\"801\" type=\"2\" productId=\"700\" name=\"Widget\" price=\"50\" qty=\"1\"/></itemList></invoice></seed>", "cId=\"1\"", "cId=\"12109\"");
		ParcelableCustomer customer = new ParcelableCustomer();
		customer.setCustomerId(500);
		open(host, new Intent(host.app, InvoiceListActivity.class).putExtra("customer", customer));
		BillingTest.pick(host, R.id.invoice_list, 0);
		host.follow();
		Activity print = choose(host, action(host, R.string.icon_text_print));
		// the server can no longer be reached when print is pressed
		backend.Backend.stop();
		press(host, R.id.print_button);
		assertTrue(text(print, R.id.printing_status_textview), text(print, R.id.printing_status_textview).contains("Error"));
		assertTrue("the printer is let go", !printer(print).isConnected());
	}

	@Test
	public void u2PrintLeavesTheScreenFreeWhileThePrinterTakesTheLabel() throws Exception {
		// print is pressed: the screen answers at once, not after the printer's three-second wait
		host = logIn(REPORT, SITE_TEMPLATE);
		Activity print = reportPrint(host);
		long pressed = System.currentTimeMillis();
		print.findViewById(R.id.print_button).performClick();
		long held = System.currentTimeMillis() - pressed;
		assertTrue("the screen was held " + held + " ms", held < 2500);
		// the label still reaches the printer, which is let go after
		AppHost.settle();
		assertTrue(new String(printer(print).getBytesWritten(), "UTF-8").contains("SITE"));
		assertTrue("the printer is let go once the label is sent", !printer(print).isConnected());
	}
}
