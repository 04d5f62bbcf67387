package com.quavavia.devices.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.ui.activities.AddExpenseActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpenseDashboard;
import com.quavavia.devices.android.ui.activities.ExpenseActivity;
import com.quavavia.devices.android.ui.activities.ExpenseDashboardActivity;
import com.quavavia.devices.android.ui.activities.ExpenseListActivity;
import com.quavavia.devices.android.ui.activities.AddProjectCrewActivity;
import com.quavavia.devices.android.ui.activities.ProjectCrewActivity;
import com.quavavia.devices.android.ui.activities.ProjectListActivity;
import com.quavavia.devices.android.ui.activities.ProjectViewActivity;

import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.ui.activities.UserListActivity;
import com.quavavia.devices.android.ui.activities.UserViewActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs L1, L2 and L3 through the app's own screens, against the backend stand-in (helpers in BillingTest). */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {
	private AppHost host;

	@After
	public void end() {
		if (host != null) {
			host.stop();
		}
	}

	@Test
	public void l3UserDirectoryListsUsersAndOpensOne() throws Exception {
		// a user's own work order action, and an asset whose id is the dispatcher's
		host = BillingTest.logIn("<seed store=\"installedProduct\"><installedProduct id=\"2\" name=\"Boiler B-2\" customerId=\"101\" customerName=\"Acme Plumbing\"/></seed>",
				"<entityActionList><entityAction id=\"796\" actionTypeId=\"5\" typeId=\"10\" name=\"Book training\" options=\"{&quot;WO_TYPE_ID&quot;:&quot;2&quot;}\"/></entityActionList>");
		BillingTest.start(host, new Intent(host.app, UserListActivity.class));
		assertTrue(host.describe(), host.texts().contains("Demo User") && host.texts().contains("Dispatcher"));
		// the search text picks out the matching users only
		((EditText) host.screen.findViewById(R.id.search_product_string)).setText("dispatch");
		host.screen.findViewById(R.id.search_product).performClick();
		AppHost.settle();
		assertTrue(host.describe(), host.texts().contains("Dispatcher") && !host.texts().contains("Demo User"));
		((EditText) host.screen.findViewById(R.id.search_product_string)).setText("Zebulon");
		host.screen.findViewById(R.id.search_product).performClick();
		AppHost.settle();
		assertEquals(host.app.getString(R.string.no_user_found), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		BillingTest.click(host, "Dispatcher");
		assertTrue(host.follow() instanceof UserViewActivity);
		assertTrue(host.describe(), host.texts().contains("dispatch@example.com"));
		// the work order the user's action adds is the user's: not that asset's, nor its customer's
		BillingTest.click(host, "Book training");
		((EditText) host.follow().findViewById(R.id.wo_add_title)).setText("Train on lift");
		Activity wo = SalesOrderTest.press(host, "Add");
		assertTrue(host.describe(), wo instanceof WorkOrderActivity && host.texts().contains("Train on lift")
				&& host.texts().stream().noneMatch(t -> t.contains("Boiler B-2") || t.contains("Acme Plumbing")));
	}

	@Test
	public void l1AddExpenseAndFindItInTheList() throws Exception {
		host = BillingTest.logIn("<seed store=\"entityCategory\"><catg id=\"900\" name=\"Fuel\" entityTypeId=\"29\"/><catg id=\"901\" name=\"Tolls\" entityTypeId=\"29\"/></seed>"
				+ "<seed store=\"entityStatus\"><cstatus id=\"910\" name=\"Submitted\" entityTypeId=\"29\"/><cstatus id=\"911\" name=\"Approved\" entityTypeId=\"29\"/></seed>"
				+ "<seed store=\"expense\"><expense id=\"950\" description=\"Parking\" amount=\"7\" expenseUserId=\"2\" expenseDate=\"" + (System.currentTimeMillis() - 86400000L) + "\"/>"
				+ "<expense id=\"951\" description=\"Crane hire\" amount=\"300\" expenseUserId=\"2\" expenseDate=\"" + System.currentTimeMillis() + "\"/>"
				+ "<expense id=\"952\" description=\"Tyre repair\" amount=\"60\" expenseUserId=\"1\" expenseDate=\"" + (System.currentTimeMillis() - 7 * 86400000L) + "\"/></seed>");
		// the user's list of today leaves out the dispatcher's expense of yesterday
		Activity list = BillingTest.start(host, new Intent(host.app, ExpenseListActivity.class));
		assertTrue(host.describe(), host.texts().contains("$0.00"));
		host.screen.findViewById(R.id.add_new_button).performClick();
		Activity add = host.follow();
		assertTrue(add instanceof AddExpenseActivity);
		((EditText) add.findViewById(R.id.add_job_costing_desc)).setText("Diesel for van");
		((EditText) add.findViewById(R.id.add_job_costing_amount)).setText("42.5");
		((Spinner) add.findViewById(R.id.add_job_costing_category_spinner)).setSelection(1);
		((Spinner) add.findViewById(R.id.add_job_costing_status_spinner)).setSelection(1);
		BillingTest.click(host, "Add");
		// the server's answer (a real id) opens the expense
		assertTrue(host.follow() instanceof ExpenseActivity);
		assertTrue(host.describe(), host.texts().contains("Diesel for van") && host.texts().contains("42.5") && !host.texts().get(0).endsWith(":0"));
		// under the category and status chosen, as the server names them, with its user
		assertTrue(host.describe(), host.texts().containsAll(List.of("Tolls", "Approved", "Demo User")));
		// with the day the server created it
		assertEquals(((android.widget.TextView) host.screen.findViewById(R.id.expense_date_view)).getText().toString(),
				((android.widget.TextView) host.screen.findViewById(R.id.entity_created_date_view)).getText().toString());
		// back on the list, its refresh finds today's new expense and totals it (the user's: not the dispatcher's Crane hire of today)
		host.screen = list;
		host.screen.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, "Expenses today");
		assertTrue(host.describe(), host.texts().stream().anyMatch(t -> t.endsWith(") Diesel for van")) && host.texts().contains("$42.50")
				&& host.texts().stream().noneMatch(t -> t.endsWith("Parking") || t.endsWith("Crane hire")));
		// the search panel shows only from the menu's Search, and its search of this week lists the expense
		assertTrue(!list.findViewById(R.id.search_search).isShown());
		list.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.icon_text_search));
		((Spinner) list.findViewById(R.id.so_search_timeType)).setSelection(3);
		BillingTest.click(host, "Search");
		assertTrue(host.describe(), host.texts().contains("This week") && host.texts().contains("$42.50") && !list.findViewById(R.id.search_search).isShown());
		// its description cleared by an edit, the expense's screen no longer shows it once refreshed
		BillingTest.click(host, host.texts().stream().filter(t -> t.endsWith(") Diesel for van")).findFirst().get());
		Activity view = host.follow();
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.icon_text_customer_edit));
		((EditText) host.follow().findViewById(R.id.add_job_costing_desc)).setText("");
		BillingTest.click(host, "Add");
		host.screen = view;
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.icon_text_refresh));
		assertTrue(host.describe(), !host.texts().contains("Diesel for van"));
		// the user's expense of last week, opened for an edit, keeps its day on the edit screen
		list.findViewById(R.id.icon_status).performClick();
		host.screen = list;
		BillingTest.click(host, host.app.getString(R.string.icon_text_search));
		((Spinner) list.findViewById(R.id.so_search_timeType)).setSelection(5);
		BillingTest.click(host, "Search");
		BillingTest.click(host, host.texts().stream().filter(t -> t.endsWith(") Tyre repair")).findFirst().get());
		String day = ((android.widget.TextView) (view = host.follow()).findViewById(R.id.expense_date_view)).getText().toString();
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.icon_text_customer_edit));
		assertEquals(day, ((EditText) host.follow().findViewById(R.id.add_job_costing_date)).getText().toString());
		// started again on a server whose expenses have no statuses, the add screen hides the status row with its spinner
		host.stop();
		host = new AppHost(null);
		host.launch();
		host.follow();
		BillingTest.start(host, new Intent(host.app, ExpenseListActivity.class)).findViewById(R.id.add_new_button).performClick();
		assertTrue(!host.follow().findViewById(R.id.add_job_costing_status_spinner).isShown());
	}

	@Test
	public void l2ReverseToleranceBudgetWithoutWarningBandShowsItsGauge() throws Exception {
		host = BillingTest.logIn("<seed store=\"project\"><project id=\"93\" name=\"Tunnel vents\" customerId=\"101\"/></seed>"
				+ "<seed store=\"expense\"><expense id=\"969\" amount=\"30\" categoryId=\"900\" categoryName=\"Fuel\" expenseDate=\"" + System.currentTimeMillis() + "\"><association entityId=\"93\" entityTypeId=\"14\"/></expense></seed>"
				+ "<seed store=\"entityCategory\"><catg id=\"900\" name=\"Fuel\" entityTypeId=\"29\"/></seed>"
				+ "<seed store=\"budget\"><budget id=\"974\" categoryId=\"900\" budgetAmount=\"120\" warningTolerance=\"0\" criticalTolerance=\"10\" reverseTolerance=\"Y\"><association entityId=\"93\" entityTypeId=\"14\"/></budget></seed>");
		BillingTest.start(host, new Intent(host.app, ProjectListActivity.class));
		BillingTest.click(host, "Tunnel vents");
		host.follow().findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.project_expenses));
		// the dashboard draws the category's gauge: 30 of 120 (a reverse tolerance with no warning band has no yellow part)
		android.view.ViewGroup gauges = (android.view.ViewGroup) host.follow().findViewById(R.id.dashboard_list_view);
		assertEquals(1, gauges.getChildCount());
		assertEquals(25.0, ((com.sccomponents.gauges.ScGauge) gauges.getChildAt(0).findViewById(R.id.gauge)).getHighValue(), 0.001);
	}

	@Test
	public void l2ProjectCrewFormedFromItsUnassignedUser() throws Exception {
		host = BillingTest.logIn("<seed store=\"project\"><project id=\"90\" name=\"Mall fit-out\" customerId=\"101\" customerName=\"Acme Plumbing\">"
				+ "<user id=\"2\" name=\"Dispatcher\"/><asset id=\"77\" name=\"Pallet jack\"/></project><project id=\"91\" name=\"Quay lights\" customerId=\"101\"/></seed>"
				+ "<seed store=\"expense\"><expense id=\"960\" amount=\"40\" categoryId=\"900\" categoryName=\"Fuel\" expenseDate=\"" + System.currentTimeMillis() + "\"><association entityId=\"90\" entityTypeId=\"14\"/></expense>"
				+ "<expense id=\"961\" amount=\"2.5\" categoryId=\"900\" categoryName=\"Fuel\" expenseDate=\"" + System.currentTimeMillis() + "\"><association entityId=\"90\" entityTypeId=\"14\"/></expense>"
				+ "<expense id=\"962\" amount=\"12\" categoryId=\"901\" categoryName=\"Tolls\" expenseDate=\"" + System.currentTimeMillis() + "\"><association entityId=\"90\" entityTypeId=\"14\"/></expense>"
				+ "<expense id=\"963\" amount=\"99\" categoryId=\"900\" categoryName=\"Fuel\" expenseDate=\"" + System.currentTimeMillis() + "\"><association entityId=\"91\" entityTypeId=\"14\"/></expense>"
				+ "<expense id=\"964\" amount=\"77\" categoryId=\"900\" categoryName=\"Fuel\" expenseDate=\"" + (System.currentTimeMillis() - 70 * 86400000L) + "\"><association entityId=\"90\" entityTypeId=\"14\"/></expense>"
				+ "<expense id=\"965\" description=\"Road toll\" amount=\"5\" categoryId=\"901\" categoryName=\"Tolls\" expenseUserId=\"1\" expenseDate=\"" + java.time.LocalDate.now().withDayOfMonth(1).minusDays(1).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
				+ "\"><association entityId=\"90\" entityTypeId=\"14\"/></expense>"
				+ "<expense id=\"966\" amount=\"30\" categoryId=\"901\" categoryName=\"Tolls\" expenseDate=\"" + java.time.LocalDate.now().withDayOfYear(1).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() + "\"><association entityId=\"91\" entityTypeId=\"14\"/></expense>"
				+ "<expense id=\"967\" amount=\"50\" categoryId=\"901\" categoryName=\"Tolls\" expenseDate=\"" + java.time.LocalDate.now().withDayOfYear(1).minusDays(1).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() + "\"><association entityId=\"91\" entityTypeId=\"14\"/></expense></seed>"
				+ "<seed store=\"entityCategory\"><catg id=\"900\" name=\"Fuel\" entityTypeId=\"29\"/><catg id=\"901\" name=\"Tolls\" entityTypeId=\"29\"/></seed>"
				+ "<seed store=\"budget\"><budget id=\"970\" categoryId=\"900\" budgetAmount=\"1000\"><association entityId=\"90\" entityTypeId=\"14\"/></budget>"
				+ "<budget id=\"971\" categoryId=\"900\" budgetAmount=\"198\" warningTolerance=\"80\" criticalTolerance=\"90\" reverseTolerance=\"N\"><association entityId=\"91\" entityTypeId=\"14\"/></budget>"
				+ "<budget id=\"972\" categoryId=\"901\" budgetAmount=\"120\" warningTolerance=\"80\" criticalTolerance=\"90\" reverseTolerance=\"N\"><association entityId=\"91\" entityTypeId=\"14\"/></budget></seed>");
		BillingTest.start(host, new Intent(host.app, ProjectListActivity.class));
		// a search that finds nothing says so
		((EditText) host.screen.findViewById(R.id.project_id_search_text)).setText("harbour");
		TimeTest.click(host.screen.findViewById(R.id.project_open_search));
		assertTrue(host.describe(), host.texts().contains(host.app.getString(R.string.no_project_found)));
		// the list's search keeps the projects whose name holds its text
		((EditText) host.screen.findViewById(R.id.project_id_search_text)).setText("mall");
		TimeTest.click(host.screen.findViewById(R.id.project_open_search));
		assertTrue(host.describe(), host.texts().contains("Mall fit-out") && !host.texts().contains("Quay lights"));
		BillingTest.click(host, "Mall fit-out");
		Activity view = host.follow();
		assertTrue(host.describe(), view instanceof ProjectViewActivity && host.texts().contains("Acme Plumbing"));
		assertTrue(host.describe(), host.texts().stream().noneMatch(t -> t.endsWith("type label")));
		// its expenses dashboard totals the project's expenses of this month per category (not another project's, nor older ones)
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.project_expenses));
		java.lang.reflect.Field rows = ExpenseDashboardActivity.class.getDeclaredField("expenseDashboardList");
		rows.setAccessible(true);
		assertEquals("[Fuel 42.5, Tolls 12.0]", ((List<ParcelableExpenseDashboard>) rows.get(host.follow())).stream().map(d -> d.getCategoryName() + " " + d.getExpenseAmount()).toList().toString());
		host.screen = view;
		// two notes go on the project (an empty one is refused): it shows the latest, its notes both
		for (String note : new String[] {"Order tiles", "Tiles delivered"}) {
			view.findViewById(R.id.icon_status).performClick();
			BillingTest.click(host, host.app.getString(R.string.icon_text_add_note));
			Activity add = host.follow();
			BillingTest.click(host, "Add");
			assertTrue(!add.isFinishing() && host.app.getString(R.string.wo_add_note_reply_invalid_input).equals(ShadowToast.getTextOfLatestToast()));
			((EditText) add.findViewById(R.id.wo_add_note_content)).setText(note);
			BillingTest.click(host, "Add");
			BillingTest.back(host, view);
		}
		assertTrue(host.describe(), host.texts().contains("Tiles delivered"));
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.icon_text_notes));
		host.follow();
		assertTrue(host.describe(), host.texts().containsAll(List.of("Order tiles", "Tiles delivered")));
		// an action added to the project keeps the project's name and is listed among its actions
		host.screen = view;
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.project_add_entity_action));
		((EditText) host.follow().findViewById(R.id.action_name)).setText("Order skip");
		BillingTest.click(host, "Add");
		BillingTest.back(host, view);
		assertTrue(host.describe(), host.texts().contains("Mall fit-out") && AppHost.texts(view.findViewById(R.id.entity_menu_list)).contains("Order skip"));
		// run, it makes the server's work order of its type for the project's customer, which opens
		BillingTest.click(host, "Order skip");
		assertTrue(host.describe(), host.follow() instanceof WorkOrderActivity && host.texts().containsAll(List.of("Acme Plumbing", "Service call")));
		host.screen = view;
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.project_crew));
		Activity crew = host.follow();
		assertTrue(host.describe(), crew instanceof ProjectCrewActivity && host.texts().contains("Dispatcher"));
		crew.findViewById(R.id.add_new_crew).performClick();
		Activity add = host.follow();
		assertTrue(add instanceof AddProjectCrewActivity);
		((EditText) add.findViewById(R.id.crew_name)).setText("Night shift");
		add.findViewById(R.id.crew_user_name_check).performClick();
		BillingTest.click(host, "Save");
		BillingTest.back(host, crew);
		// the server's project now has the crew, led by its one member, and no unassigned user; the screen keeps its title
		assertTrue(host.describe(), host.texts().get(0).startsWith("Mall fit-out ") && host.texts().contains("Night shift") && host.texts().contains("Dispatcher *")
				&& host.texts().contains(host.app.getString(R.string.no_unassigned_project_users_found)));
		// the project's unassigned users opened for an edit keep the project's title once every user is listed
		android.view.ViewGroup table = (android.view.ViewGroup) crew.findViewById(R.id.crew_list_table);
		java.util.stream.IntStream.range(0, table.getChildCount()).mapToObj(table::getChildAt).filter(r -> r.findViewById(R.id.crew_name) != null
				&& ((android.widget.TextView) r.findViewById(R.id.crew_name)).getText().toString().equals(host.app.getString(R.string.project_unassigned_users_header)))
				.findFirst().get().findViewById(R.id.crew_edit).performClick();
		host.follow();
		assertTrue(host.describe(), host.texts().get(0).startsWith("Mall fit-out ") && host.texts().contains("Demo User"));
		BillingTest.click(host, "Cancel");
		BillingTest.back(host, crew);
		// the project's unassigned asset, unticked on the unassigned assets' edit and saved, is no longer the project's
		java.util.stream.IntStream.range(0, table.getChildCount()).mapToObj(table::getChildAt).filter(r -> r.findViewById(R.id.crew_name) != null
				&& ((android.widget.TextView) r.findViewById(R.id.crew_name)).getText().toString().equals(host.app.getString(R.string.project_unassigned_assets_header)))
				.findFirst().get().findViewById(R.id.crew_edit).performClick();
		android.view.ViewGroup picks = host.follow().findViewById(R.id.crew_user_list_layout);
		java.util.stream.IntStream.range(0, picks.getChildCount()).mapToObj(picks::getChildAt).filter(r -> AppHost.texts(r).contains("Pallet jack"))
				.findFirst().get().findViewById(R.id.crew_user_name_check).performClick();
		BillingTest.click(host, "Save");
		BillingTest.back(host, crew);
		assertTrue(host.describe(), !host.texts().contains("Pallet jack") && host.texts().contains(host.app.getString(R.string.no_unassigned_project_assets_found)));
		// the user's expense of last month for the project, found in the expenses list and saved again on its Edit, stays on the project's dashboard of last month
		Activity list = BillingTest.start(host, new Intent(host.app, ExpenseListActivity.class));
		list.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.icon_text_search));
		((Spinner) list.findViewById(R.id.so_search_timeType)).setSelection(6);
		BillingTest.click(host, "Search");
		BillingTest.click(host, host.texts().stream().filter(t -> t.endsWith(") Road toll")).findFirst().get());
		host.follow().findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.icon_text_customer_edit));
		host.follow();
		BillingTest.click(host, "Add");
		host.screen = view;
		view.findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.project_expenses));
		Activity board = host.follow();
		((Spinner) board.findViewById(R.id.so_search_timeType)).setSelection(2);
		TimeTest.click(board.findViewById(R.id.refresh_dashboard));
		assertEquals("[Tolls 5.0]", ((List<ParcelableExpenseDashboard>) rows.get(board)).stream().map(d -> d.getCategoryName() + " " + d.getExpenseAmount()).toList().toString());
		// Quay lights' dashboard of this year totals its expenses from the year's first day on (not only today's), not last year's
		BillingTest.start(host, new Intent(host.app, ProjectListActivity.class));
		BillingTest.click(host, "Quay lights");
		host.follow().findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.project_expenses));
		((Spinner) (board = host.follow()).findViewById(R.id.so_search_timeType)).setSelection(3);
		TimeTest.click(board.findViewById(R.id.refresh_dashboard));
		assertEquals("[Fuel 99.0, Tolls 30.0]", ((List<ParcelableExpenseDashboard>) rows.get(board)).stream().map(d -> d.getCategoryName() + " " + d.getExpenseAmount()).toList().toString());
		// each row's gauge reads its expense against the project's budget of its category, in percent (Fuel 99 of 198, not of Mall fit-out's 1000; Tolls 30 of 120)
		android.view.ViewGroup gauges = (android.view.ViewGroup) board.findViewById(R.id.dashboard_list_view);
		assertEquals("[50.0, 25.0]", java.util.stream.IntStream.range(0, gauges.getChildCount())
				.mapToObj(i -> ((com.sccomponents.gauges.ScGauge) gauges.getChildAt(i).findViewById(R.id.gauge)).getHighValue()).toList().toString());
	}

	@Test
	public void l2CrewSavedWithTheTimeOfItsTransaction() throws Exception {
		host = BillingTest.logIn("<seed store=\"project\"><project id=\"90\" name=\"Mall fit-out\" customerId=\"101\" customerName=\"Acme Plumbing\"><user id=\"2\" name=\"Dispatcher\"/></project></seed>");
		BillingTest.start(host, new Intent(host.app, ProjectListActivity.class));
		BillingTest.click(host, "Mall fit-out");
		host.follow().findViewById(R.id.icon_status).performClick();
		BillingTest.click(host, host.app.getString(R.string.project_crew));
		Activity crew = host.follow();
		crew.findViewById(R.id.add_new_crew).performClick();
		Activity add = host.follow();
		((EditText) add.findViewById(R.id.crew_name)).setText("Night shift");
		add.findViewById(R.id.crew_user_name_check).performClick();
		long before = System.currentTimeMillis();
		BillingTest.click(host, "Save");
		BillingTest.back(host, crew);
		assertTrue(host.describe(), host.texts().contains("Night shift"));
		// the server records the crew transaction at the time it was made, not at the crew's id
		List<String> sent = backend.Backend.records("crewTransaction");
		assertEquals(sent.toString(), 1, sent.size());
		long time = Long.parseLong(sent.get(0).replaceFirst("(?s).*transactionTime=\"(-?\\d+)\".*", "$1"));
		assertTrue(sent.toString(), time >= before && time <= System.currentTimeMillis());
	}
}
