package com.quavavia.devices.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.StartApp;
import com.quavavia.devices.android.services.model.bo.DeviceFeatureType;
import com.quavavia.devices.android.ui.activities.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/** Jobs M1-M5 (time tracking, timesheets, schedule) through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class TimeTest {
	AppHost host;

	@After
	public void end() {
		if (host != null) {
			host.stop();
		}
	}

	/** Logs the demo user in and returns the home screen. */
	static BaseActivity home(AppHost host) throws Exception {
		host.launch();
		host.follow();
		return (BaseActivity) StartApp.logIn(host, "demo@example.com", "demo");
	}

	/** Opens the screen the home menu opens for a feature. */
	static Activity feature(AppHost host, DeviceFeatureType f) throws Exception {
		return start(host, ((BaseActivity) host.screen).getIntentByFeature(f));
	}

	static Activity start(AppHost host, Intent i) throws Exception {
		host.screen.startActivity(i);
		return host.follow();
	}

	static void click(View v) throws Exception {
		assertNotNull(v);
		v.performClick();
		AppHost.settle();
	}

	static void click(Activity a, int id) throws Exception {
		click(a.findViewById(id));
	}

	/** The texts of each row of a list, as the adapter draws them. */
	static String rows(AdapterView<?> list) {
		StringBuilder b = new StringBuilder();
		ListAdapter ad = (ListAdapter) list.getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			b.append(AppHost.texts(ad.getView(i, null, list))).append('\n');
		}
		return b.toString();
	}

	/** Taps the first row of a list that shows the text. */
	static void tapRow(AdapterView<?> list, String text) throws Exception {
		ListAdapter ad = (ListAdapter) list.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			View v = ad.getView(i, null, list);
			if (AppHost.texts(v).contains(text)) {
				list.performItemClick(v, i, ad.getItemId(i));
				AppHost.settle();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows(list));
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d != null && d.isShowing());
		return d;
	}

	/** On the time-tracking edit screen, picks hh:start as its start time and hh:stop as its stop time. */
	static void times(Activity add, int hh, int start, int stop) throws Exception {
		for (int[] at : new int[][] { { R.id.start_timetracking_timepicker, start }, { R.id.stop_timetracking_timepicker, stop } }) {
			click(add, at[0]);
			android.app.TimePickerDialog picker = (android.app.TimePickerDialog) dialog();
			picker.updateTime(hh, at[1]);
			click(picker.getButton(Dialog.BUTTON_POSITIVE));
		}
	}

	/** A backend data dir whose demo user's login token and client settings carry extra attributes. */
	static String backend(String attrs) throws Exception {
		return backend(attrs, "");
	}

	/** The same, with seed records added. */
	static String backend(String attrs, String seeds) throws Exception {
		Path dir = Files.createTempDirectory("backend");
		Files.copy(Paths.get("stubs/backend/routes.txt"), dir.resolve("routes.txt"));
		Files.copy(Paths.get("stubs/backend/localhost.p12"), dir.resolve("localhost.p12"));
		String xml = new String(Files.readAllBytes(Paths.get("stubs/backend/backend.xml")), StandardCharsets.UTF_8);
		xml = xml.replaceFirst("<tkn ", "<tkn " + attrs + " ").replaceFirst("<clientSettings ", "<clientSettings " + attrs + " ")
				.replace("</backend>", seeds + "</backend>");
		Files.write(dir.resolve("backend.xml"), xml.getBytes(StandardCharsets.UTF_8));
		return dir.toString();
	}

	@Test
	public void m2StartAndStopUserTimeTracking() throws Exception {
		java.util.Calendar away = java.util.Calendar.getInstance(); // a half hour of travel today, six hours from now
		away.set(java.util.Calendar.HOUR_OF_DAY, (away.get(java.util.Calendar.HOUR_OF_DAY) + 6) % 24);
		away.set(java.util.Calendar.MINUTE, 0);
		host = new AppHost(backend("useNewTimeTracking=\"Y\"", "<seed store=\"timeTracking\"><timeTracking id=\"705\" entityId=\"1\" uId=\"1\" catId=\"1\" catName=\"Travel\" st=\""
				+ away.getTimeInMillis() + "\" et=\"" + (away.getTimeInMillis() + 1800000) + "\"/><timeTracking id=\"707\" entityId=\"231\" entityTypeId=\"14\" uId=\"1\" st=\""
				+ (away.getTimeInMillis() - 2 * 86400000L) + "\" et=\"" + (away.getTimeInMillis() - 2 * 86400000L + 600000) + "\"/></seed>")); // and ten minutes on a project two days before
		home(host);
		// the service's poll hands the login's settings on to the application
		for (int i = 0; i < 100 && !((MobiWorkAndroidApplication) host.app).isUseNewTimeTracking(); i++) {
			Thread.sleep(50);
		}
		Activity tt = feature(host, DeviceFeatureType.TIME_TRACKING);
		assertTrue(tt instanceof UserTimeTrackingActivity);
		click(tt, R.id.timetracking_add);
		Activity add = host.follow();
		android.widget.Spinner type = add.findViewById(R.id.start_timetracking_type_spinner);
		type.setSelection(2);
		assertEquals("Work", type.getSelectedItem().toString());
		((EditText) add.findViewById(R.id.start_timetracking_note)).setText("site visit");
		click(add, R.id.start_timetracking_start);
		assertTrue(add.isFinishing());
		tt = feature(host, DeviceFeatureType.TIME_TRACKING);
		List<String> row = AppHost.texts(tt.findViewById(R.id.time_tracking_list_table));
		assertTrue(row.toString(), row.contains("Work"));
		// the running entry's stop button: stopping it is no overlap, so it is sent at once
		click(row(tt.findViewById(R.id.time_tracking_list_table), "Work").findViewById(R.id.time_tracking_action_button)); // the travel sorts first when it falls after midnight
		add = host.follow();
		click(add, R.id.start_timetracking_start);
		assertTrue(add.isFinishing());
		tt = feature(host, DeviceFeatureType.TIME_TRACKING);
		List<String> stopped = AppHost.texts(tt.findViewById(R.id.time_tracking_list_table));
		assertEquals(stopped.toString(), row.size() + 1, stopped.size());
		// an edit moves its start and stop, half a day away from the entry (no overlap with it): the server keeps both
		click(row(tt.findViewById(R.id.time_tracking_list_table), "Work").findViewById(R.id.time_tracking_action_button));
		add = host.follow();
		int hh = (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + 12) % 24;
		times(add, hh, 0, 30);
		click(add, R.id.start_timetracking_start);
		tt = feature(host, DeviceFeatureType.TIME_TRACKING);
		List<String> edited = AppHost.texts(tt.findViewById(R.id.time_tracking_list_table));
		assertTrue(edited.toString(), edited.contains(String.format("%02d:00", hh)) && edited.contains(String.format("%02d:30", hh)));
		// moved five minutes on, it overlaps only its own old span: it is sent at once, without the overlap warning
		click(row(tt.findViewById(R.id.time_tracking_list_table), String.format("%02d:00", hh)).findViewById(R.id.time_tracking_action_button));
		add = host.follow();
		times(add, hh, 5, 35);
		click(add, R.id.start_timetracking_start);
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(), add.isFinishing());
		tt = feature(host, DeviceFeatureType.TIME_TRACKING);
		// the travel (a type not billable) is totalled apart from the work
		assertEquals("00:30", ((TextView) tt.findViewById(R.id.non_billable_total_hours_text)).getText().toString());
		// and the crew screen counts the user's Work half hour (a billable type) as billable, as the server marks each entry
		assertEquals("00:30", ((TextView) row(feature(host, DeviceFeatureType.CREW_TIME_TRACKING).findViewById(R.id.time_tracking_list_table), "Demo User").findViewById(R.id.crew_user_billing_hours)).getText().toString());
		host.screen = tt;
		// the search panel shows only once the menu's Search opens it; a search for yesterday lists none of today's entries
		assertFalse(tt.findViewById(R.id.search_search).isShown());
		action(tt, R.string.icon_text_search);
		assertTrue(tt.findViewById(R.id.search_search).isShown());
		((android.widget.Spinner) tt.findViewById(R.id.so_search_timeType)).setSelection(2);
		click(tt, R.id.search_search);
		assertFalse(AppHost.texts(tt.findViewById(R.id.time_tracking_list_table)).toString(), AppHost.texts(tt.findViewById(R.id.time_tracking_list_table)).contains("Work"));
		// Work started, then Travel: the start ends the running Work (as the app's offline path ends it), so one entry runs
		for (int t : new int[] {2, 1}) {
			click(feature(host, DeviceFeatureType.TIME_TRACKING), R.id.timetracking_add);
			add = host.follow();
			((android.widget.Spinner) add.findViewById(R.id.start_timetracking_type_spinner)).setSelection(t);
			click(add, R.id.start_timetracking_start);
		}
		android.view.ViewGroup table = feature(host, DeviceFeatureType.TIME_TRACKING).findViewById(R.id.time_tracking_list_table);
		int running = 0;
		for (int i = 0; i < table.getChildCount(); i++) {
			TextView stop = table.getChildAt(i).findViewById(R.id.time_tracking_stop_time);
			running += stop != null && stop.getText().length() == 0 ? 1 : 0;
		}
		assertEquals(AppHost.texts(table).toString(), 1, running);
		// the entry of two days before, opened for edit, shows its own start date
		click(row(table, "Project 231").findViewById(R.id.time_tracking_action_button));
		add = host.follow();
		assertEquals(com.quavavia.devices.android.services.model.services.util.SimpleDateUtil.formatShortDate(add, away.getTimeInMillis() - 2 * 86400000L),
				((EditText) add.findViewById(R.id.start_timetracking_datepicker)).getText().toString());
	}

	/** The child of a layout that shows the text. */
	static View row(View layout, String text) {
		android.view.ViewGroup g = (android.view.ViewGroup) layout;
		for (int i = 0; i < g.getChildCount(); i++) {
			if (AppHost.texts(g.getChildAt(i)).contains(text)) {
				return g.getChildAt(i);
			}
		}
		throw new AssertionError("no " + text + " in " + AppHost.texts(layout));
	}

	@Test
	public void m3CrewLeaderStartsTimeForTwoUsers() throws Exception {
		host = new AppHost(null);
		home(host);
		Activity crew = feature(host, DeviceFeatureType.CREW_TIME_TRACKING);
		assertTrue(crew instanceof NewProjectTimeTrackingActivity);
		List<String> before = AppHost.texts(row(crew.findViewById(R.id.time_tracking_list_table), "Dispatcher"));
		click(crew, R.id.timetracking_add);
		Activity add = host.follow();
		View users = add.findViewById(R.id.selected_user_list_layout);
		assertEquals(List.of("Demo User"), AppHost.texts(row(users, "Demo User"))); // the user's checkbox beside the name, no text of its own
		assertTrue("the second user's row is drawn", row(users, "Dispatcher").getWidth() > 0);
		click(row(users, "Demo User").findViewById(R.id.crew_check_all));
		click(row(users, "Dispatcher").findViewById(R.id.crew_check_all));
		((android.widget.Spinner) add.findViewById(R.id.start_timetracking_type_spinner)).setSelection(1);
		click(add, R.id.start_timetracking_start);
		assertTrue(add.isFinishing());
		crew = feature(host, DeviceFeatureType.CREW_TIME_TRACKING);
		View table = crew.findViewById(R.id.time_tracking_list_table);
		// each user's row now shows a start time
		assertEquals(before.size() + 1, AppHost.texts(row(table, "Dispatcher")).size());
		assertEquals(before.size() + 1, AppHost.texts(row(table, "Demo User")).size());
		assertTrue("each user's row is drawn", row(table, "Dispatcher").getWidth() > 0);
	}

	@Test
	public void m2ProjectTimeOfflineShowsOnlyTheProjectsEntries() throws Exception {
		long one = java.time.LocalDate.now().atTime(1, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(); // today 01:00-01:30 on the project, 02:00-03:00 travel of the user's own
		host = BillingTest.logIn("<seed store=\"project\"><project id=\"231\" name=\"Mall fit-out\"><crew id=\"240\" name=\"Day shift\" leaderId=\"1\"><user id=\"1\" name=\"Demo User\"/></crew></project></seed>"
				+ "<seed store=\"timeTracking\"><timeTracking id=\"708\" entityId=\"231\" entityTypeId=\"14\" uId=\"1\" st=\"" + one + "\" et=\"" + (one + 1800000) + "\"/>"
				+ "<timeTracking id=\"709\" uId=\"1\" catId=\"1\" catName=\"Travel\" st=\"" + (one + 3600000) + "\" et=\"" + (one + 7200000) + "\"/></seed>");
		feature(host, DeviceFeatureType.CREW_TIME_TRACKING); // the user's entries of today, both kept on the device
		BillingTest.start(host, new Intent(host.app, ProjectListActivity.class));
		BillingTest.click(host, "Mall fit-out");
		Activity view = host.follow();
		// the server gone, the project's time falls back to the entries kept: the project's own, not the user's travel
		backend.Backend.stop();
		action(view, R.string.project_time_tracking);
		List<String> row = AppHost.texts(row(host.follow().findViewById(R.id.time_tracking_list_table), "Demo User"));
		assertTrue(row.toString(), row.contains("01:00") && row.contains("01:30") && !row.contains("03:00"));
	}

	/** Fails when the screen shows a button that it left blank or with its layout's placeholder text (Button1, One, ...). */
	static void onlyFilledButtons(Activity a) {
		List<String> shown = new java.util.ArrayList<String>();
		shownButtons(a.getWindow().getDecorView(), shown);
		assertFalse(shown.toString(), shown.stream().anyMatch(t -> t.matches("|Button\\d|One|Two|Three|Four")));
	}

	private static void shownButtons(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof android.widget.Button) {
			out.add(((TextView) v).getText().toString().trim());
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			shownButtons(((android.view.ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Finds a button by its text under a view. */
	static View button(View v, String text) {
		if (v instanceof android.widget.Button && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View b = button(((android.view.ViewGroup) v).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void m4TimesheetPoiCorrected() throws Exception {
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.set(java.util.Calendar.HOUR_OF_DAY, 14); // today's timesheet starts at noon, whatever the hour the test runs
		long now = day.getTimeInMillis();
		day.add(java.util.Calendar.DAY_OF_MONTH, -2);
		host = new AppHost(backend("", "<seed store=\"timesheet\"><timesheet id=\"501\" uId=\"1\" typeId=\"1\" st=\"" + (now - 7200000)
				+ "\" et=\"" + (now - 3600000) + "\" poiName=\"Main depot\"><poi id=\"71\" name=\"Main depot\" category=\"Depot\"/><poi id=\"72\" name=\"North yard\" category=\"Yard\"/>"
				+ "<geoLoc lt=\"40.1\" ln=\"-75.1\" ts=\"" + (now - 7200000) + "\"/></timesheet><timesheet id=\"502\" uId=\"1\" typeId=\"1\" st=\"" + day.getTimeInMillis()
				+ "\" et=\"" + (day.getTimeInMillis() + 1800000) + "\"/><timesheet id=\"503\" uId=\"2\" typeId=\"1\" st=\"" + (now - 10800000) + "\" et=\"" + (now - 3600000) + "\"/></seed>"));
		home(host);
		Activity list = feature(host, DeviceFeatureType.TIMESHEET);
		AdapterView<?> rows = list.findViewById(R.id.timesheet_list);
		assertTrue(rows(rows), rows(rows).contains("(1 Hour)") && !rows(rows).contains("(2 Hours)")); // not the dispatcher's
		rows.performItemClick(null, 0, 0);
		Activity details = host.follow();
		assertTrue(host.texts().toString(), host.texts().contains("Main depot") && host.texts().contains("One location known"));
		onlyFilledButtons(details);
		View root = details.getWindow().getDecorView();
		click(button(root, details.getString(R.string.timesheet_update_poi)));
		assertTrue(host.texts().toString(), host.texts().contains("Yard"));
		click(button(root, details.getString(R.string.update_poi)));
		// the server now matches the timesheet to the chosen POI: open it again from a new list
		rows = start(host, new Intent(host.app, TimesheetListActivity.class)).findViewById(R.id.timesheet_list);
		rows.performItemClick(null, 0, 0);
		host.follow();
		List<String> texts = host.texts();
		assertEquals(texts.toString(), "North yard", texts.get(texts.indexOf(details.getString(R.string.timesheet_view_poi)) + 1));
		// a search for the day before yesterday lists that day's timesheet, not today's
		action(list, R.string.icon_text_search);
		((android.widget.DatePicker) dialog().findViewById(R.id.activity_search_date)).updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
		click(dialog().findViewById(R.id.activity_search_search));
		String found = rows(list.findViewById(R.id.timesheet_list));
		assertTrue(found, found.contains("(30 Minutes)") && !found.contains("(1 Hour)"));
		// the calendar opened on that day and searched back to today: its Timesheet list lists today's timesheet
		action(list, R.string.icon_text_calendar);
		Activity cal = host.follow();
		action(cal, R.string.icon_text_search);
		((android.widget.DatePicker) dialog().findViewById(R.id.activity_search_date)).updateDate(java.time.LocalDate.now().getYear(), java.time.LocalDate.now().getMonthValue() - 1, java.time.LocalDate.now().getDayOfMonth());
		click(dialog().findViewById(R.id.activity_search_search));
		action(cal, R.string.icon_text_timesheet_list);
		host.follow();
		AppHost.settle();
		found = host.describe();
		assertTrue(found, found.contains("(1 Hour)") && !found.contains("(30 Minutes)"));
	}

	@Test
	public void m4TimesheetRouteRunsThroughItsLocationsOnce() throws Exception {
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.set(java.util.Calendar.HOUR_OF_DAY, 14);
		long now = day.getTimeInMillis();
		host = new AppHost(backend("", "<seed store=\"timesheet\"><timesheet id=\"511\" uId=\"1\" typeId=\"3\" st=\"" + (now - 7200000) + "\" et=\"" + (now - 3600000) + "\">"
				+ "<geoLoc lt=\"40.1\" ln=\"-75.1\" ts=\"" + (now - 7200000) + "\"/><geoLoc lt=\"40.2\" ln=\"-75.2\" ts=\"" + (now - 5400000) + "\"/>"
				+ "<geoLoc lt=\"40.3\" ln=\"-75.3\" ts=\"" + (now - 3600000) + "\"/></timesheet></seed>"));
		home(host);
		((AdapterView<?>) feature(host, DeviceFeatureType.TIMESHEET).findViewById(R.id.timesheet_list)).performItemClick(null, 0, 0);
		Activity details = host.follow();
		AppHost.settle();
		// one line, through the three recorded locations in order
		List<com.google.android.gms.maps.model.PolylineOptions> lines = FieldTest.map(details).getPolylines();
		assertEquals(1, lines.size());
		StringBuilder route = new StringBuilder();
		for (com.google.android.gms.maps.model.LatLng p : lines.get(0).getPoints()) {
			route.append(p.latitude).append(' ');
		}
		assertEquals("40.1 40.2 40.3 ", route.toString());
	}

	/** Opens a screen's action menu and taps the entry with the label. */
	static void action(Activity a, int label) throws Exception {
		click(a, R.id.icon_status);
		click(row(a.findViewById(R.id.actionSlideMenu), a.getString(label)));
	}

	@Test
	public void m5AddAndDeleteNonAvailability() throws Exception {
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.set(java.util.Calendar.HOUR_OF_DAY, 12);
		long noon = day.getTimeInMillis();
		day.add(java.util.Calendar.DAY_OF_MONTH, -3);
		java.util.Calendar mid = java.util.Calendar.getInstance();
		mid.set(java.util.Calendar.DAY_OF_WEEK, mid.getFirstDayOfWeek());
		mid.add(java.util.Calendar.DAY_OF_MONTH, 3);
		mid.set(java.util.Calendar.HOUR_OF_DAY, 1);
		host = new AppHost(backend("", "<seed store=\"activity\"><activity id=\"611\" uId=\"1\" atId=\"3\" catId=\"2\" catName=\"Work\" st=\"" + noon + "\" et=\"" + (noon + 3600000)
				+ "\"/><activity id=\"612\" uId=\"1\" atId=\"3\" catId=\"1\" catName=\"Travel\" st=\"" + day.getTimeInMillis() + "\" et=\"" + (day.getTimeInMillis() + 3600000)
				+ "\"/><activity id=\"613\" uId=\"1\" atId=\"3\" catId=\"1\" catName=\"Inventory\" st=\"" + mid.getTimeInMillis() + "\" et=\"" + (mid.getTimeInMillis() + 8 * 3600000) + "\"/></seed><seed store=\"nonAvailability\"><nonAvailability id=\"621\" userId=\"2\" note=\"Jury duty\" fromDate=\"" + noon + "\" toDate=\"" + noon + "\"/></seed>"));
		home(host);
		Activity schedule = feature(host, DeviceFeatureType.SCHEDULE);
		// the week view shows the activities of all its days: a tap on the fourth day's early hours opens that day's
		action(schedule, R.string.icon_text_calendar_weekly);
		View week = ((android.widget.ViewSwitcher) host.follow().findViewById(R.id.switcher)).getCurrentView();
		mid.add(java.util.Calendar.DAY_OF_MONTH, 3); // the week's last day: its title runs to it
		assertTrue(host.describe(), host.describe().matches("(?s).*\\D" + mid.get(java.util.Calendar.DAY_OF_MONTH) + ", " + mid.get(java.util.Calendar.YEAR) + ".*"));
		Activity weekly = host.screen;
		week.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, week.getWidth() * 3.5f / 7, week.getHeight() / 4f, 0));
		host.follow();
		assertTrue(host.describe(), host.texts().contains("Inventory"));
		// the week view's Daily opens the day calendar, as Daily does on the other schedule screens
		action(weekly, R.string.icon_text_daily);
		Activity daily = host.follow();
		assertTrue(host.describe(), daily instanceof CalendarDayActivity);
		// the day calendar's search moves it three days back; its List then lists that day
		action(daily, R.string.icon_text_search);
		((android.widget.DatePicker) dialog().findViewById(R.id.activity_search_date)).updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
		click(dialog().findViewById(R.id.activity_search_search));
		action(daily, R.string.icon_text_schedule_list);
		String listed = rows(host.follow().findViewById(R.id.schedule_list));
		assertTrue(listed, listed.contains("Travel") && !listed.contains("Work"));
		// a search for a day three days back lists that day's activity, not today's
		action(schedule, R.string.icon_text_search);
		((android.widget.DatePicker) dialog().findViewById(R.id.activity_search_date)).updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
		click(dialog().findViewById(R.id.activity_search_search));
		String found = rows(schedule.findViewById(R.id.schedule_list));
		assertTrue(found, found.contains("Travel") && !found.contains("Work"));
		action(schedule, R.string.icon_text_non_availability);
		Activity list = host.follow();
		assertTrue(list instanceof NonAvailabilityListActivity);
		action(list, R.string.add_non_availability);
		Activity add = host.follow();
		((EditText) add.findViewById(R.id.note)).setText("Dentist");
		click(button(add.getWindow().getDecorView(), add.getString(R.string.icon_text_add)));
		assertTrue(add.isFinishing());
		// back on the list, the time off added from its menu is listed at once
		AdapterView<?> shown = BillingTest.back(host, list).findViewById(R.id.schedule_list);
		assertTrue("listed: [" + rows(shown) + "]", rows(shown).contains("Dentist"));
		action(schedule, R.string.icon_text_non_availability);
		list = host.follow();
		AdapterView<?> rows = list.findViewById(R.id.schedule_list);
		assertTrue(rows(rows), rows(rows).contains("Dentist") && !rows(rows).contains("Jury duty")); // the dispatcher's time off is not the user's
		tapRow(rows, "Dentist");
		AdapterView<?> choices = ((android.app.AlertDialog) dialog()).getListView();
		choices.performItemClick(null, 0, 0);
		AppHost.settle();
		// the list reloaded from the server is empty
		assertEquals(View.GONE, rows.getVisibility());
	}

	@Test
	public void m1StartAndStopCustomActivity() throws Exception {
		long now = System.currentTimeMillis(); // an activity the office planned for now, its hour within today (the edit screen keeps one day for both times)
		long plan = Math.min(now, java.time.LocalDate.now().atTime(22, 59).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
		long ten = java.time.LocalDate.now().minusDays(2).atTime(10, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(); // travel planned 10-11 two days ago, done 10:15-10:50
		host = new AppHost(backend("", "<seed store=\"activity\"><activity id=\"600\" uId=\"1\" uName=\"Demo User\" atId=\"3\" catName=\"Site survey\" st=\""
				+ plan + "\" et=\"" + (plan + 3600000) + "\"/><activity id=\"601\" uId=\"1\" atId=\"3\" catId=\"1\" catName=\"Travel\" st=\"" + now + "\" ast=\"" + now
				+ "\" aet=\"" + (now + 1800000) + "\"/></seed><seed store=\"wo\"><wo id=\"651\" number=\"WO-651\" title=\"Dripping tap\" status=\"1\" typeId=\"1\" assignedTo=\"1\" csId=\"1\">"
				+ "<cust id=\"101\" cn=\"Harbor Cafe\"/></wo></seed><seed store=\"taskList\"><taskList id=\"330\" name=\"Van\"/><taskList id=\"331\" name=\"Yard\"/></seed>"
				+ "<seed store=\"task\"><task id=\"430\" tlId=\"330\" status=\"1\" desc=\"Check ladder\"/><task id=\"431\" tlId=\"331\" status=\"1\" desc=\"Sweep yard\"/><task id=\"432\" tlId=\"331\" status=\"1\" desc=\"Stack pallets\"/></seed>"
				+ "<seed store=\"activity\"><activity id=\"602\" uId=\"1\" atId=\"2\" tId=\"432\" st=\"" + (plan - 2 * 86400000L) + "\" et=\"" + (plan - 2 * 86400000L + 3600000) + "\"/></seed>"
				+ "<seed store=\"activity\"><activity id=\"603\" uId=\"1\" atId=\"3\" catId=\"1\" catName=\"Travel\" st=\"" + ten + "\" et=\"" + (ten + 3600000) + "\" ast=\"" + (ten + 900000) + "\" aet=\"" + (ten + 3000000) + "\"/></seed>"));
		// and a half hour of travel booked, a work order of the user's, and an activity of the user's on a task of the second list
		home(host);
		Activity tt = feature(host, DeviceFeatureType.TIME_TRACKING);
		assertTrue(tt instanceof TimeTrackingActivity);
		// the travel's half hour (a type not billable) adds nothing to the billable total, from the first list on
		assertEquals("", ((TextView) tt.findViewById(R.id.billable_total_hours_text)).getText().toString());
		Dialog d = null;
		for (String type : new String[] {"Travel", "Work"}) { // Work started after Travel ends it
			click(tt, R.id.icon_status);
			tapRow(tt.findViewById(R.id.tt_schedule_list), type);
			d = dialog();
			((EditText) d.findViewById(R.id.start_timetracking_note)).setText("fix pump");
			click(d.findViewById(R.id.start_timetracking_start));
		}
		assertFalse("back on today's list, the start choices are gone", tt.findViewById(R.id.tt_schedule_list).isShown());
		// the server now holds the running activity: a fresh start of the app shows it
		host.close();
		host.launch();
		host.follow();
		tt = feature(host, DeviceFeatureType.TIME_TRACKING);
		AdapterView<?> list = tt.findViewById(R.id.completed_job_list);
		String row = rows(list);
		assertTrue(row, row.contains("Since ") && row.contains("Work]") && !row.matches("(?s).*Since [^\\]]*Travel.*"));
		tapRow(list, "Work");
		d = dialog();
		assertEquals("fix pump", ((EditText) d.findViewById(R.id.start_timetracking_note)).getText().toString());
		click(d.findViewById(R.id.start_timetracking_start));
		// the list reloaded from the server shows it ended
		row = rows(list);
		assertTrue(row, !row.contains("Since ") && row.contains("M-") && row.contains("Work]"));
		// from the schedule: Resume on Work, Start on the planned one, Resume on Work again; each ends the one running, so one runs
		for (int i = 0; i < 3; i++) {
			tapRow(feature(host, DeviceFeatureType.SCHEDULE).findViewById(R.id.schedule_list), i == 1 ? "Site survey" : "Work");
			action(host.follow(), i == 1 ? R.string.icon_text_start : R.string.icon_text_resume);
		}
		row = rows(feature(host, DeviceFeatureType.TIME_TRACKING).findViewById(R.id.completed_job_list));
		assertTrue(row, row.split("Since ").length == 2 && row.matches("(?s).*Since [^\\]]*Work.*"));
		// the activity is edited from the schedule with a note of its own; the save refuses its missing end time, which is then put right
		Activity schedule = feature(host, DeviceFeatureType.SCHEDULE);
		tapRow(schedule.findViewById(R.id.schedule_list), "Work");
		action(host.follow(), R.string.icon_text_edit);
		Activity edit = host.follow();
		// of a custom type, the new-type row is hidden with its name field
		assertTrue(!edit.findViewById(R.id.activity_add_type_name).isShown());
		((EditText) edit.findViewById(R.id.activity_add_note)).setText("valve fitted");
		click(button(edit.getWindow().getDecorView(), edit.getString(R.string.icon_text_save)));
		EditText end = edit.findViewById(R.id.activity_add_end_time);
		assertEquals(edit.getString(R.string.end_time_less_than_start_time_error), String.valueOf(end.getError()));
		dialog().dismiss();
		String[] at = ((EditText) edit.findViewById(R.id.activity_add_start_time)).getText().toString().split(":");
		click(end);
		android.app.TimePickerDialog picker = (android.app.TimePickerDialog) dialog();
		picker.updateTime(Integer.parseInt(at[0]), Integer.parseInt(at[1]));
		click(picker.getButton(Dialog.BUTTON_POSITIVE));
		click(button(edit.getWindow().getDecorView(), edit.getString(R.string.icon_text_save)));
		// the server's activity keeps its type and holds the new note beside the old ones
		assertTrue(host.follow() instanceof ActivityViewActivity);
		List<String> t = host.texts();
		assertTrue(t.toString(), t.contains("Work") && t.contains("valve fitted") && t.contains("fix pump"));
		// the survey done earlier, edited from the schedule as it is, keeps its actual times
		tapRow(feature(host, DeviceFeatureType.SCHEDULE).findViewById(R.id.schedule_list), "Site survey");
		action(host.follow(), R.string.icon_text_edit);
		edit = host.follow();
		click(button(edit.getWindow().getDecorView(), edit.getString(R.string.icon_text_save)));
		host.follow();
		assertTrue(host.describe(), host.texts().contains(edit.getString(R.string.activity_view_actual_start_date)));
		// work started on the work order is listed under its customer, as the server names it
		tapRow(feature(host, DeviceFeatureType.WORKORDERS).findViewById(R.id.work_orders_list), "Dripping tap");
		action(host.follow(), R.string.icon_text_start);
		row = rows(feature(host, DeviceFeatureType.TIME_TRACKING).findViewById(R.id.completed_job_list));
		assertTrue(row, row.matches("(?s).*Since [^\\]]*Harbor Cafe.*"));
		// the activity on a task, opened from the task's activities, edited and saved as it is, stays on its task
		Activity tasks = feature(host, DeviceFeatureType.TASKS);
		((android.widget.Spinner) tasks.findViewById(R.id.task_list_spinner)).setSelection(1);
		AppHost.settle();
		tapRow(tasks.findViewById(R.id.tasks_list), "Stack pallets");
		action(host.follow(), R.string.icon_text_activities);
		((AdapterView<?>) host.follow().findViewById(R.id.activity_list)).performItemClick(null, 0, 0);
		AppHost.settle();
		action(host.follow(), R.string.icon_text_edit);
		edit = host.follow();
		click(button(edit.getWindow().getDecorView(), edit.getString(R.string.icon_text_save)));
		String held = backend.Backend.records("activity").toString();
		assertTrue(held, held.matches("(?s).*<activity(?=[^>]* id=\"602\")(?=[^>]* tId=\"432\")[^>]*>.*"));
		// the travel, found on its day and saved as it is, keeps the actual start it was done at
		Activity schedule2 = feature(host, DeviceFeatureType.SCHEDULE);
		action(schedule2, R.string.icon_text_search);
		java.time.LocalDate day = java.time.LocalDate.now().minusDays(2);
		((android.widget.DatePicker) dialog().findViewById(R.id.activity_search_date)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		click(dialog().findViewById(R.id.activity_search_search));
		tapRow(schedule2.findViewById(R.id.schedule_list), "Travel");
		action(host.follow(), R.string.icon_text_edit);
		edit = host.follow();
		click(button(edit.getWindow().getDecorView(), edit.getString(R.string.icon_text_save)));
		action(host.follow(), R.string.icon_text_schedule_list); // the save opens that day's calendar
		tapRow(host.follow().findViewById(R.id.schedule_list), "Travel");
		host.follow();
		assertTrue(host.describe(), host.texts().contains(com.quavavia.devices.android.services.model.services.util.SimpleDateUtil.formatShorterDateAndTime(edit, ten + 900000)));
	}

	@Test
	public void m1ActivityAddedOnATaskKeepsItsTitleAsTyped() throws Exception {
		host = new AppHost(backend("", "<seed store=\"taskList\"><taskList id=\"330\" name=\"Van\"/></seed><seed store=\"task\"><task id=\"430\" tlId=\"330\" status=\"1\" desc=\"Check ladder\"/></seed>"));
		home(host);
		tapRow(feature(host, DeviceFeatureType.TASKS).findViewById(R.id.tasks_list), "Check ladder");
		action(host.follow(), R.string.icon_text_activities);
		Activity list = host.follow();
		action(list, R.string.icon_text_add);
		Activity add = host.follow();
		((EditText) add.findViewById(R.id.activity_add_title)).setText("Ladder & rails");
		click(add, R.id.activity_add_end_time); // ends today, whatever the hour
		android.app.TimePickerDialog picker = (android.app.TimePickerDialog) dialog();
		picker.updateTime(23, 59);
		click(picker.getButton(Dialog.BUTTON_POSITIVE));
		click(button(add.getWindow().getDecorView(), add.getString(R.string.icon_text_add)));
		// the server holds the activity on the task with its title as typed
		String held = backend.Backend.records("activity").toString();
		assertTrue(held, held.matches("(?s).*<activity(?=[^>]* tId=\"430\")(?=[^>]* title=\"Ladder &amp; rails\")[^>]*>.*"));
	}
}
