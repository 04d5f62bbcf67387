package com.quavavia.devices.android.jobs;

import static com.quavavia.devices.android.jobs.SalesOrderTest.action;
import static com.quavavia.devices.android.jobs.SalesOrderTest.back;
import static com.quavavia.devices.android.jobs.SalesOrderTest.logIn;
import static com.quavavia.devices.android.jobs.SalesOrderTest.press;
import static com.quavavia.devices.android.jobs.SalesOrderTest.row;
import static com.quavavia.devices.android.jobs.SalesOrderTest.seeded;
import static com.quavavia.devices.android.jobs.SalesOrderTest.start;
import static com.quavavia.devices.android.jobs.SalesOrderTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.ui.activities.AlphabeticalCustomerListActivity;
import com.quavavia.devices.android.ui.activities.BaseActivity;
import com.quavavia.devices.android.ui.activities.CopyFilledFormListActivity;
import com.quavavia.devices.android.ui.activities.FormCategoryListActivity;
import com.quavavia.devices.android.ui.activities.FormEditActivity;
import com.quavavia.devices.android.ui.activities.FormListActivity;
import com.quavavia.devices.android.ui.activities.FormSearchActivity;
import com.quavavia.devices.android.ui.activities.StandAloneFormListActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Jobs H1 and H2: forms, filled forms and copying them, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class FormTest {
	private AppHost host;

	/** The Inspection form (backend.xml) and a Handover form with a required field, both offered on work orders. */
	static final String LINK = "<seed store=\"clientMobiForm\"><clientMobiForm id=\"1\" formId=\"1\" formHolderTypeId=\"3\" formHolderRefId=\"0\"/>"
			+ "<clientMobiForm id=\"2\" formId=\"2\" formHolderTypeId=\"3\" formHolderRefId=\"0\"/></seed>"
			+ "<seed store=\"form\"><form id=\"2\" name=\"Handover\" typeId=\"3\"><field id=\"21\" name=\"Signed by\" apiName=\"signedBy\" typeId=\"1\" required=\"Y\" meta=\"[{&quot;first&quot;:&quot;maxLength&quot;,&quot;second&quot;:&quot;12&quot;}]\"/></form></seed>";
	/** A customer form of the client (holder type 2). */
	static final String CUSTOMER_FORM = "<seed store=\"clientMobiForm\"><clientMobiForm id=\"3\" formId=\"3\" formHolderTypeId=\"2\" formHolderRefId=\"0\"/></seed>"
			+ "<seed store=\"form\"><form id=\"3\" name=\"Delivery access survey\" typeId=\"2\"><field id=\"31\" name=\"Gate code\" apiName=\"gateCode\" typeId=\"1\"/>"
			+ "<field id=\"32\" name=\"Billed to\" apiName=\"billedTo\" typeId=\"30\"/></form></seed>";
	static final String WO = "<seed store=\"wo\"><wo id=\"801\" number=\"WO-801\" title=\"Inspect kitchen\" status=\"1\" typeId=\"1\" assignedTo=\"1\"><cust id=\"7\" cn=\"Acme Foods\"/></wo></seed>";

	/** A second work order of the customer, and an Inspection filled on the first. */	static final String FILLED = "<seed store=\"wo\"><wo id=\"802\" number=\"WO-802\" title=\"Paint hall\" status=\"1\" typeId=\"1\" assignedTo=\"1\"><cust id=\"7\" cn=\"Acme Foods\"/></wo></seed>"
			+ "<seed store=\"filledForm\"><filledForm id=\"901\" formId=\"1\" refId=\"801\" formHolderTypeId=\"3\" uId=\"1\" uName=\"Demo User\" formName=\"Inspection\">"
			+ "<field name=\"11i0\" value=\"Seeded notes\"/></filledForm></seed>";

	@After
	public void end() {
		if (host != null) {
			host.stop();
		}
	}

	@Test
	public void h1FillAFormOnAWorkOrderSeeItFilledAndRequiredFieldsHold() throws Exception {
		// and a standalone Inspection linked to the work order
		host = new AppHost(seeded(SalesOrderTest.CUSTOMER + WO + LINK + "<seed store=\"filledForm\"><filledForm id=\"921\" formId=\"1\" refId=\"801\" formHolderTypeId=\"1\""
				+ " uId=\"1\" uName=\"Demo User\" formName=\"Inspection\"><field name=\"11i0\" value=\"Linked notes\"/></filledForm></seed>" + CUSTOMER_FORM
				+ "<seed store=\"clientMobiForm\"><clientMobiForm id=\"4\" formId=\"4\" formHolderTypeId=\"3\" formHolderRefId=\"0\"/></seed>"
				+ "<seed store=\"form\"><form id=\"4\" name=\"Paint survey\" typeId=\"3\"><field id=\"41\" name=\"Rooms\" typeId=\"40\" meta=\"Hall,Kitchen,Bath\"/></form></seed>"));
		logIn(host);
		start(host, new Intent(host.app, WorkOrderListActivity.class));
		Activity wo = row(host, R.id.work_orders_list, "Inspect kitchen");
		assertTrue(wo instanceof WorkOrderActivity);
		Activity forms = action(host, R.string.icon_text_forms);
		assertTrue(forms instanceof FormListActivity);
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Inspection", "Handover")));
		assertTrue(press(host, "Inspection") instanceof FormEditActivity);
		((EditText) after(host.screen, "Notes", EditText.class)).setText("All clear");
		((CheckBox) after(host.screen, "Passed", CheckBox.class)).setChecked(true);
		press(host, "Save");
		assertEquals(host.app.getString(R.string.form_saved_msg), toast());
		assertTrue(host.screen.isFinishing());
		back(host, forms);
		// a required field left empty: the form stays open with the error
		press(host, "Handover");
		press(host, "Save");
		assertFalse(host.screen.isFinishing());
		assertTrue(host.texts().toString(), String.join(" ", host.texts()).contains("Signed by"));
		// and a name longer than its 12 characters is refused too
		host.screen = forms;
		press(host, "Handover");
		((EditText) after(host.screen, "Signed by *", EditText.class)).setText("Bartholomew Kingsley");
		press(host, "Save");
		assertTrue(host.texts().toString(), !host.screen.isFinishing() && String.join(" ", host.texts()).contains(host.app.getString(R.string.validation_max_length) + " 12"));
		// a form with a multiple choice field (Rooms) opens with it
		host.screen = forms;
		press(host, "Paint survey");
		assertTrue(host.describe(), host.texts().contains("Rooms"));
		// the work order's form: the saved one, opened again with its values
		host.screen = forms;
		assertTrue(press(host, "Inspection") instanceof FormEditActivity);
		assertEquals("All clear", ((EditText) after(host.screen, "Notes", EditText.class)).getText().toString());
		assertTrue(((CheckBox) after(host.screen, "Passed", CheckBox.class)).isChecked());
		// edited there, it stays on the work order
		((EditText) after(host.screen, "Notes", EditText.class)).setText("Rechecked");
		press(host, "Save");
		back(host, forms);
		assertTrue(press(host, "Inspection") instanceof FormEditActivity);
		assertEquals("Rechecked", ((EditText) after(host.screen, "Notes", EditText.class)).getText().toString());
		// the linked standalone one, edited from the work order's filled forms, stays standalone there
		host.screen = wo;
		Activity filled = action(host, R.string.icon_text_filled_forms);
		row(host, R.id.filled_form_list, "Linked notes");
		((EditText) after(host.screen, "Notes", EditText.class)).setText("Linked again");
		press(host, "Save");
		back(host, filled);
		List<String> listed = AppHost.texts(filled.findViewById(R.id.filled_form_list));
		assertTrue(listed.toString(), listed.contains("Inspection - Linked again"));
		// the customer's Forms action lists the customer's forms, not the work order's; one not filled yet opens empty there
		start(host, new Intent(host.app, AlphabeticalCustomerListActivity.class));
		Activity customer = row(host, R.id.customer_list, "Acme Foods");
		assertTrue(action(host, R.string.icon_text_forms) instanceof FormListActivity);
		assertTrue(host.texts().toString(), host.texts().contains("Delivery access survey") && !host.texts().contains("Handover"));
		assertTrue(press(host, "Delivery access survey") instanceof FormEditActivity);
		assertTrue(host.describe(), host.texts().contains("Gate code") && !host.texts().contains("[dialog]"));
		// filled and saved there, it is the customer's: the customer's view opens it with the value
		((EditText) after(host.screen, "Gate code", EditText.class)).setText("Side gate 42");
		Activity survey = host.screen; // and its Billed to customer picked from the customer list
		press(host, host.app.getString(R.string.icon_text_pick));
		row(host, R.id.customer_list, "Acme Plumbing");
		back(host, survey);
		press(host, "Save");
		host.screen = customer;
		assertTrue(press(host, "Delivery access survey") instanceof FormEditActivity);
		assertEquals("Side gate 42", ((EditText) after(host.screen, "Gate code", EditText.class)).getText().toString());
		assertEquals("Acme Plumbing", ((EditText) after(host.screen, "Billed to", EditText.class)).getText().toString());
	}

	@Test
	public void h2StandaloneFormFilledFromTheFormsMenuIsFoundBySearch() throws Exception {
		// another user's standalone Inspection is there already
		// the client lists its forms by category (a Safety category), on login and in its settings
		// and a standalone Site visit form whose first field is a date
		Path xml = Paths.get(seeded(SalesOrderTest.CUSTOMER + LINK + "<seed store=\"filledForm\"><filledForm id=\"911\" formId=\"1\" refId=\"0\" formHolderTypeId=\"1\" uId=\"2\""
				+ " uName=\"Dispatcher\" formName=\"Inspection\"><field name=\"11i0\" value=\"Dispatcher notes\"/></filledForm></seed><seed store=\"formCategory\"><category id=\"51\" name=\"Safety\"/></seed>"
				+ "<seed store=\"form\"><form id=\"8\" name=\"Site visit\" typeId=\"3\" standalone=\"Y\"><field id=\"81\" name=\"Visited\" apiName=\"visited\" typeId=\"3\"/></form></seed>"), "backend.xml");
		Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replace("<tkn ", "<tkn showFormCategoryList=\"Y\" ").replace("<clientSettings ", "<clientSettings showFormCategoryList=\"Y\" ").getBytes(StandardCharsets.UTF_8));
		host = new AppHost(xml.getParent().toString());
		logIn(host);
		// the Forms menu, the app started again, still opens the categories first
		host.close();
		host.launch();
		host.follow();
		assertTrue(host.describe(), start(host, ((BaseActivity) host.screen).getFormListIntent()) instanceof FormCategoryListActivity);
		Activity standalone = row(host, R.id.form_list, host.app.getString(R.string.no_form_category));
		assertTrue(standalone instanceof StandAloneFormListActivity);
		Activity search = row(host, R.id.form_list, "Inspection");
		assertTrue(search instanceof FormSearchActivity);
		// the form's filled forms under the screen's own title; searching waits in the action menu
		assertTrue(host.describe(), host.texts().contains(host.app.getString(R.string.form_search_title)) && !host.texts().contains("Planograms") && !host.texts().contains("Search"));
		assertTrue(press(host, "New") instanceof FormEditActivity);
		((EditText) after(host.screen, "Notes", EditText.class)).setText("Standalone check");
		press(host, "Save");
		back(host, search);
		List<String> found = AppHost.texts(host.screen.findViewById(R.id.filled_form_list));
		assertTrue(found.toString(), found.containsAll(List.of("Demo User", "Notes : Standalone check", "Dispatcher")));
		// searched by creator (the user, preselected): not the other user's
		action(host, R.string.icon_text_search);
		host.screen.findViewById(R.id.ff_search_button).performClick();
		AppHost.settle();
		found = AppHost.texts(host.screen.findViewById(R.id.filled_form_list));
		assertTrue(found.toString(), found.contains("Notes : Standalone check") && !found.contains("Dispatcher"));
		// searched by another day (yesterday, picked on the date field): not the one filled today
		host.screen.findViewById(R.id.ff_search_date).performClick();
		DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		day.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		day.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		host.screen.findViewById(R.id.ff_search_button).performClick();
		AppHost.settle();
		found = AppHost.texts(host.screen.findViewById(R.id.filled_form_list));
		assertFalse(found.toString(), found.contains("Notes : Standalone check"));
		// a second New starts empty
		assertTrue(press(host, "New") instanceof FormEditActivity);
		assertEquals("", ((EditText) after(host.screen, "Notes", EditText.class)).getText().toString());
		// a Site visit filled for 7 March 2024 is listed with that date
		host.screen = standalone;
		Activity visits = row(host, R.id.form_list, "Site visit");
		press(host, "New");
		((DatePicker) after(host.screen, "Visited", DatePicker.class)).updateDate(2024, Calendar.MARCH, 7);
		press(host, "Save");
		back(host, visits);
		found = AppHost.texts(host.screen.findViewById(R.id.filled_form_list));
		assertTrue(found.toString(), found.contains("Visited : 03/07/2024"));
	}

	@Test
	public void h2CopyFilledFormsToAnotherWorkOrder() throws Exception {
		// and a standalone Roof survey linked to the work order, and a Meter reading form for work orders
		host = new AppHost(seeded(SalesOrderTest.CUSTOMER + WO + LINK + FILLED + "<seed store=\"filledForm\"><filledForm id=\"931\" formId=\"7\" refId=\"801\" formHolderTypeId=\"1\""
				+ " uId=\"1\" uName=\"Demo User\" formName=\"Roof survey\"><field name=\"71i0\" value=\"Cracked ridge\"/></filledForm></seed>"
				+ "<seed store=\"clientMobiForm\"><clientMobiForm id=\"6\" formId=\"6\" formHolderTypeId=\"3\" formHolderRefId=\"0\"/></seed>"
				+ "<seed store=\"form\"><form id=\"6\" name=\"Meter reading\" typeId=\"3\"><field id=\"61\" name=\"Reading\" apiName=\"reading\" typeId=\"1\"/>"
				+ "<field id=\"62\" name=\"Dial\" apiName=\"dial\" typeId=\"1\"/></form></seed>"));
		logIn(host);
		start(host, new Intent(host.app, WorkOrderListActivity.class));
		Activity wo = row(host, R.id.work_orders_list, "Inspect kitchen");
		// a Meter reading filled and saved on it: its fields come back in the form's order (Reading first)
		Activity forms = action(host, R.string.icon_text_forms);
		press(host, "Meter reading");
		((EditText) after(host.screen, "Reading", EditText.class)).setText("4417");
		((EditText) after(host.screen, "Dial", EditText.class)).setText("D-9");
		press(host, "Save");
		back(host, forms);
		host.screen = wo;
		Activity copy = action(host, R.string.icon_text_copy_forms);
		assertTrue(copy instanceof CopyFilledFormListActivity);
		// each of the work order's filled forms listed once
		List<String> listed = AppHost.texts(copy.findViewById(R.id.filled_form_list_table));
		assertEquals(listed.toString(), 1, listed.stream().filter(t -> t.startsWith("Inspection - Seeded notes")).count());
		assertEquals(listed.toString(), 1, listed.stream().filter(t -> t.startsWith("Roof survey - Cracked ridge")).count());
		assertTrue(listed.toString(), listed.stream().anyMatch(t -> t.startsWith("Meter reading - 4417")));
		((CheckBox) host.screen.findViewById(R.id.copy_forms_all)).setChecked(true);
		assertTrue(press(host, host.app.getString(R.string.button_text_select_target_wo)) instanceof WorkOrderListActivity);
		row(host, R.id.work_orders_list, "Paint hall");
		assertEquals(host.app.getString(R.string.entity_forms_copy_successfull), toast());
		back(host, copy);
		assertTrue(copy.isFinishing());
		start(host, new Intent(host.app, WorkOrderListActivity.class));
		row(host, R.id.work_orders_list, "Paint hall");
		action(host, R.string.icon_text_forms);
		assertTrue(press(host, "Inspection") instanceof FormEditActivity);
		assertEquals("Seeded notes", ((EditText) after(host.screen, "Notes", EditText.class)).getText().toString());
	}

	/** The first view of that class shown after the label text on the screen. */
	static View after(Activity screen, String label, Class<?> cls) {
		List<View> all = new ArrayList<View>();
		flat(screen.getWindow().getDecorView(), all);
		boolean seen = false;
		for (View v : all) {
			if (seen && cls.isInstance(v)) {
				return v;
			}
			seen |= v instanceof TextView && ((TextView) v).getText().toString().equals(label);
		}
		throw new AssertionError("no " + cls.getSimpleName() + " after " + label);
	}

	/** The views under v in drawing order. */
	static void flat(View v, List<View> out) {
		out.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			flat(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
