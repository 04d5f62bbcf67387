package com.quavavia.devices.android.jobs;

import static com.quavavia.devices.android.jobs.TimeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.DeviceFeatureType;
import com.quavavia.devices.android.ui.activities.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs N1-N3 (checklist, tasks) and O1-O4 (messages, notifications, reminders, calls) through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class TaskMessageTest {
	AppHost host;

	@After
	public void end() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		System.setSecurityManager(null);
		if (host != null) {
			host.stop();
		}
	}

	static View decor(Activity a) {
		return a.getWindow().getDecorView();
	}

	static final String LIST = "<seed store=\"taskList\"><taskList id=\"300\" name=\"General\"/></seed>";

	/** Chooses an entry of a list row's long-press menu. */
	static void contextItem(Activity a, int position, int itemId) throws Exception {
		a.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(itemId) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		});
		AppHost.settle();
	}

	@Test
	public void n2CreateTaskListAddAndDeleteTask() throws Exception {
		// a new user: no task lists of the user's own yet, the screen still offers to add one; a list with no owner, made private by the user's Edit, is the user's
		host = new AppHost(backend("", "<seed store=\"taskCategory\"><catg id=\"41\" name=\"Winter kit\"/></seed><seed store=\"taskList\"><taskList id=\"310\" name=\"Shared van\"/></seed><seed store=\"task\"><task id=\"410\" tlId=\"310\" status=\"1\" desc=\"Fit roof rack\"/></seed>"
				+ "<seed store=\"alarm\"><alarm id=\"610\" status=\"1\" linkTypeId=\"2\" linkId=\"410\"><msg>Roof rack due</msg></alarm></seed>"));
		home(host);
		Activity tasks = feature(host, DeviceFeatureType.TASKS);
		action(tasks, R.string.icon_text_edit_tasklist);
		Activity shared = host.follow();
		((android.widget.CheckBox) shared.findViewById(R.id.task_private)).setChecked(true);
		click(button(decor(shared), shared.getString(R.string.icon_text_save)));
		tasks = host.follow();
		// a task opened from its alarm names its list
		tapRow(feature(host, DeviceFeatureType.NOTIFICATIONS).findViewById(R.id.notification_list), "Roof rack due");
		assertEquals("Shared van", ((android.widget.TextView) host.follow().findViewById(R.id.task_view_list_id)).getText().toString());
		host.screen = tasks;
		action(tasks, R.string.icon_text_add_tasklist);
		Activity nl = host.follow();
		// an empty name is refused on the spot
		click(button(decor(nl), nl.getString(R.string.icon_text_add)));
		assertTrue(host.follow() == null);
		((EditText) nl.findViewById(R.id.new_task_list_name)).setText("Van stock");
		click(button(decor(nl), nl.getString(R.string.icon_text_add)));
		tasks = host.follow();
		Spinner lists = tasks.findViewById(R.id.task_list_spinner);
		assertEquals("Van stock", lists.getSelectedItem().toString());
		for (String desc : new String[] {"Restock filters & belts", "Check tyre chains", "Pack de-icer"}) {
			action(tasks, R.string.add_task);
			Activity add = host.follow();
			((EditText) add.findViewById(R.id.task_desc)).setText(desc);
			((Spinner) add.findViewById(R.id.task_assigned_id)).setSelection(2);
			((Spinner) add.findViewById(R.id.task_category_id)).setSelection(1);
			click(button(decor(add), add.getString(R.string.icon_text_add)));
			tasks = host.follow();
		}
		// a task added on the phone opens with its assignee and its creator, as the server names them
		tapRow(tasks.findViewById(R.id.tasks_list), "Pack de-icer");
		host.follow();
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Dispatcher", "Demo User")));
		// its category is named, also once it is saved again from its Edit
		action(host.screen, R.string.icon_text_edit);
		Activity again = host.follow();
		click(button(decor(again), again.getString(R.string.icon_text_save)));
		tasks = host.follow();
		tapRow(tasks.findViewById(R.id.tasks_list), "Pack de-icer");
		host.follow();
		assertTrue(host.texts().toString(), host.texts().contains("Winter kit"));
		host.screen = tasks;
		AdapterView<?> list = tasks.findViewById(R.id.tasks_list);
		assertTrue(rows(list), rows(list).startsWith("[Restock filters & belts, "));
		// a long press on the second row opens the row's menu (View, Edit, ...) and picks the row up; dropped on the first row, it stays first after Refresh and the others keep their order
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, list.getChildAt(1).getTop() + 5, 0));
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the press is held
		List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
		List<String> menu = AppHost.texts(windows.get(windows.size() - 1));
		assertTrue(menu.toString(), menu.contains(tasks.getString(R.string.icon_text_view)) && menu.contains(tasks.getString(R.string.icon_text_edit)));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, list.getChildAt(0).getTop() + 5, 0));
		AppHost.settle();
		action(tasks, R.string.icon_text_refresh);
		assertTrue(rows(list), rows(list).startsWith("[Check tyre chains, ") && rows(list).indexOf("Restock") < rows(list).indexOf("Pack de-icer"));
		// "None" for the assignee: not the task assigned to the dispatcher
		action(tasks, R.string.icon_text_search);
		Spinner who = dialog().findViewById(R.id.task_search_assignedto);
		who.setSelection(1);
		click(dialog().findViewById(R.id.task_search_search));
		assertEquals(rows(list), "", rows(list));
		who.setSelection(0);
		// the search keeps only the tasks whose description holds its text
		for (String text : new String[] {"first-aid", "FILTERS"}) {
			action(tasks, R.string.icon_text_search);
			((EditText) dialog().findViewById(R.id.task_search_description)).setText(text);
			click(dialog().findViewById(R.id.task_search_search));
			assertEquals(rows(list), text.equals("first-aid"), rows(list).isEmpty());
		}
		contextItem(tasks, 0, R.id.tl_task_delete);
		// the list reloaded from the server no longer has it
		assertTrue(rows(list), rows(list).startsWith("[Check tyre chains, ") && !rows(list).contains("Restock"));
		// a second new list is the one shown, not the last one seen
		action(tasks, R.string.icon_text_add_tasklist);
		nl = host.follow();
		((EditText) nl.findViewById(R.id.new_task_list_name)).setText("Truck stock");
		click(button(decor(nl), nl.getString(R.string.icon_text_add)));
		lists = host.follow().findViewById(R.id.task_list_spinner);
		assertEquals("Truck stock", lists.getSelectedItem().toString());
		// a task added from the Tasks screen opened again starts with the assignee of the user's last task, though the change of list was saved in the settings
		Activity truck = host.screen;
		action(feature(host, DeviceFeatureType.TASKS), R.string.add_task);
		assertEquals("Dispatcher", ((Spinner) host.follow().findViewById(R.id.task_assigned_id)).getSelectedItem().toString());
		host.screen = truck;
		// a rename is shown, and no thread of the app dies on it (on a device an uncaught exception ends the app)
		List<Throwable> died = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
		action(host.screen, R.string.icon_text_edit_tasklist);
		Activity edit = host.follow();
		((EditText) edit.findViewById(R.id.task_list_name)).setText("Truck spares");
		click(button(decor(edit), edit.getString(R.string.icon_text_save)));
		lists = host.follow().findViewById(R.id.task_list_spinner);
		assertEquals("Truck spares", lists.getSelectedItem().toString());
		assertEquals("[]", died.toString());
		// a task added under a list made on its own form ("New task list", private) is found in that list, the last one
		action(host.screen, R.string.add_task);
		Activity add = host.follow();
		CustomerAssetTest.select(host, R.id.task_list_id, 0);
		((EditText) add.findViewById(R.id.new_task_list_name)).setText("Chains");
		click(add, R.id.new_task_private);
		((EditText) add.findViewById(R.id.task_desc)).setText("Fit snow chains");
		click(button(decor(add), add.getString(R.string.icon_text_add)));
		tasks = host.follow();
		lists = tasks.findViewById(R.id.task_list_spinner);
		lists.setSelection(lists.getCount() - 1);
		AppHost.settle();
		assertTrue(lists.getSelectedItem() + " " + rows(list = tasks.findViewById(R.id.tasks_list)), lists.getSelectedItem().toString().equals("Chains") && rows(list).contains("Fit snow chains"));
		// the lists were made private (the screen's default, and Shared van by its Edit): after a logout, the dispatcher's task screen lists none of them
		String port = DeviceAdminTest.controller(host).getOnpremiseRedirectPort();
		System.setSecurityManager(new SessionTest.NoExit()); // the logout ends in System.exit
		host.key(android.view.KeyEvent.KEYCODE_MENU);
		SessionTest.tap(host.screen.findViewById(R.id.slideMenu), host.app.getString(MenuListViewUtil.deviceFeatureStringArray[14]));
		click(((android.app.AlertDialog) dialog()).getButton(android.app.Dialog.BUTTON_POSITIVE));
		host.follow(); // the login screen, which logs out
		host.close();
		try (java.io.OutputStream out = host.app.openFileOutput("mobiwork_persistence", android.content.Context.MODE_APPEND)) {
			out.write(("onpremiseRedirectDomain=localhost\nonpremiseRedirectPort=" + port + "\n").getBytes()); // the host's part again: the logout cleared it
		}
		host.launch();
		host.follow();
		com.quavavia.devices.android.StartApp.logIn(host, "dispatch@example.com", "dispatch");
		assertEquals(0, ((Spinner) feature(host, DeviceFeatureType.TASKS).findViewById(R.id.task_list_spinner)).getCount());
	}
	@Test
	public void n3CommentOnTaskAndStartWorkOnIt() throws Exception {
		host = new AppHost(backend("", LIST + "<seed store=\"task\"><task id=\"400\" tlId=\"300\" status=\"1\" desc=\"Replace valve\" aId=\"2\" cId=\"32\"/>"
				+ "<task id=\"401\" tlId=\"300\" status=\"1\" desc=\"Order filter\"/><task id=\"402\" tlId=\"300\" status=\"2\" desc=\"Old filter\"/>"
				+ "<task id=\"403\" tlId=\"300\" status=\"5\" desc=\"Loose tap\"/></seed>"
				+ "<seed store=\"taskCategory\"><catg id=\"31\" name=\"Plumbing\"/><catg id=\"32\" name=\"Heating\"/></seed>"));
		home(host);
		Activity tasks = feature(host, DeviceFeatureType.TASKS);
		// the open tasks: not the completed or resolved ones
		String open = rows(tasks.findViewById(R.id.tasks_list));
		assertTrue(open, open.contains("Replace valve") && !open.contains("Old filter") && !open.contains("Loose tap"));
		tapRow(tasks.findViewById(R.id.tasks_list), "Replace valve");
		Activity view = host.follow();
		assertTrue(view instanceof TaskViewActivity);
		action(view, R.string.icon_text_add_comment);
		Activity comment = host.follow();
		((EditText) comment.findViewById(R.id.task_comment_content)).setText("Valve ordered");
		click(button(decor(comment), comment.getString(R.string.icon_text_add)));
		// the task screen reopens with the comment the server now holds
		view = host.follow();
		assertTrue(host.texts().toString(), host.texts().contains("Valve ordered"));
		// editing keeps the task's list, assignee and category, the last of each list
		action(view, R.string.icon_text_edit);
		Activity edit = host.follow();
		assertEquals("General", ((Spinner) edit.findViewById(R.id.task_list_id)).getSelectedItem().toString());
		assertEquals("Dispatcher", ((Spinner) edit.findViewById(R.id.task_assigned_id)).getSelectedItem().toString());
		assertEquals("Heating", ((Spinner) edit.findViewById(R.id.task_category_id)).getSelectedItem().toString());
		click(button(decor(edit), edit.getString(R.string.icon_text_save)));
		String saved = backend.Backend.records("task").toString();
		assertTrue(saved, saved.contains("aId=\"2\"") && saved.contains("cId=\"32\""));
		host.screen = view;
		action(view, R.string.icon_text_start);
		// the task now holds the user's running activity: Stop is offered and ends it, then Start again
		action(view, R.string.icon_text_stop);
		action(view, R.string.icon_text_start);
		// the other task runs nothing
		tasks = start(host, new Intent(host.app, TaskListActivity.class));
		tapRow(tasks.findViewById(R.id.tasks_list), "Order filter");
		Activity other = host.follow();
		click(other, R.id.icon_status);
		List<String> menu = AppHost.texts(other.findViewById(R.id.actionSlideMenu));
		assertTrue(menu.toString(), menu.contains(other.getString(R.string.icon_text_start)) && !menu.contains(other.getString(R.string.icon_text_stop)));
		start(host, new Intent(host.app, TimeTrackingActivity.class));
		String row = rows(host.screen.findViewById(R.id.completed_job_list));
		assertTrue(row, row.contains("Since ") && row.contains("Task 400"));
		// a task of the user's own, started, opened from the schedule (the task alone, so its Edit offers no lists) and saved for another assignee, stays in its list
		action(start(host, new Intent(host.app, TaskListActivity.class)), R.string.add_task);
		Activity mine = host.follow();
		((EditText) mine.findViewById(R.id.task_desc)).setText("Bleed radiators");
		click(button(decor(mine), mine.getString(R.string.icon_text_add)));
		tapRow(host.follow().findViewById(R.id.tasks_list), "Bleed radiators");
		action(host.follow(), R.string.icon_text_start);
		String no = host.texts().get(0).replace(':', ' '); // its title: Task:id
		tapRow(feature(host, DeviceFeatureType.SCHEDULE).findViewById(R.id.schedule_list), no);
		action(host.follow(), R.string.icon_text_edit);
		mine = host.follow();
		((Spinner) mine.findViewById(R.id.task_assigned_id)).setSelection(2);
		click(button(decor(mine), mine.getString(R.string.icon_text_save)));
		String kept = rows(host.follow().findViewById(R.id.tasks_list));
		assertTrue(kept, kept.contains("Bleed radiators"));
		// a task added under a category made on its own form ("New category"): the next task's form offers that category
		action(host.screen, R.string.add_task);
		mine = host.follow();
		Spinner catg = mine.findViewById(R.id.task_category_id);
		catg.setSelection(catg.getCount() - 1);
		AppHost.settle();
		((EditText) mine.findViewById(R.id.new_task_category_name)).setText("Radiators");
		((EditText) mine.findViewById(R.id.task_desc)).setText("Flush radiators");
		click(button(decor(mine), mine.getString(R.string.icon_text_add)));
		host.close();
		host.launch();
		host.follow();
		action(start(host, new Intent(host.app, TaskListActivity.class)), R.string.add_task);
		catg = host.follow().findViewById(R.id.task_category_id);
		List<String> offered = new java.util.ArrayList<String>();
		for (int i = 0; i < catg.getCount(); i++) {
			offered.add(catg.getItemAtPosition(i).toString());
		}
		assertTrue(offered.toString(), offered.contains("Radiators"));
		// a search for the resolved tasks, searched again from a new task screen, still lists them (not the completed ones)
		tasks = start(host, new Intent(host.app, TaskListActivity.class));
		action(tasks, R.string.icon_text_search);
		((Spinner) dialog().findViewById(R.id.task_search_status)).setSelection(4); // Resolved
		click(dialog().findViewById(R.id.task_search_search));
		tasks = start(host, new Intent(host.app, TaskListActivity.class));
		action(tasks, R.string.icon_text_search);
		click(dialog().findViewById(R.id.task_search_search));
		String found = rows(tasks.findViewById(R.id.tasks_list));
		assertTrue(found, found.contains("Loose tap") && !found.contains("Old filter"));
	}
	/** Runs the heartbeat timer's next run and waits for the service's poll to put up the status-bar notification so worded. */
	android.app.Notification told(String text) throws Exception {
		org.robolectric.android.controller.ServiceController<?> service = org.robolectric.util.ReflectionHelpers.getField(host, "service");
		((java.util.TimerTask) org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(service.get(), "mobiController"), "heartbeatTimerTask")).run();
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			AppHost.settle();
			for (android.app.Notification n : shadowOf((android.app.NotificationManager) host.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
				if (text.equals(String.valueOf(n.extras.get(android.app.Notification.EXTRA_TEXT)))) {
					return n;
				}
			}
		}
		return null;
	}
	@Test
	public void o1ComposeReadReplyAndSent() throws Exception {
		host = new AppHost(backend("", "<seed store=\"sentMsg\"><sentMsg id=\"181\" fromId=\"2\" sub=\"Ladder\" txt=\"Borrowed\"/></seed>")); // the dispatcher's
		home(host);
		Activity inbox = feature(host, DeviceFeatureType.MESSAGES);
		action(inbox, R.string.add_new_message);
		Activity compose = host.follow();
		click(compose, R.id.button_recipients);
		android.app.AlertDialog d = (android.app.AlertDialog) dialog();
		d.getListView().performItemClick(d.getListView().getAdapter().getView(0, null, d.getListView()), 0, 0);
		click(d.getButton(android.app.Dialog.BUTTON_POSITIVE));
		((android.widget.TextView) compose.findViewById(R.id.new_message_subject)).setText("Parts");
		// an empty body is refused on the spot
		click(button(decor(compose), compose.getString(R.string.icon_text_send)));
		assertFalse(compose.isFinishing());
		((EditText) compose.findViewById(R.id.new_message_content)).setText("Pump arrives Monday");
		click(button(decor(compose), compose.getString(R.string.icon_text_send)));
		assertTrue(compose.isFinishing());
		// the next heartbeat tells the recipient (the user) of it in the status bar
		assertTrue(told("Parts") != null);
		// the recipient (the user) finds it in the inbox, reads and answers it
		inbox = start(host, new Intent(host.app, MessageListActivity.class));
		tapRow(inbox.findViewById(R.id.messages_list), "Parts");
		Activity read = host.follow();
		assertTrue(host.texts().toString(), host.texts().contains("Pump arrives Monday"));
		action(read, R.string.icon_text_reply);
		Activity reply = host.follow();
		((EditText) reply.findViewById(R.id.message_reply_content)).setText("Thanks");
		click(button(decor(reply), reply.getString(R.string.icon_text_send_reply)));
		assertTrue(reply.isFinishing());
		inbox = start(host, new Intent(host.app, MessageListActivity.class));
		String rows = rows(inbox.findViewById(R.id.messages_list));
		assertTrue(rows, rows.contains(reply.getString(R.string.message_reply_suffx) + " Parts"));
		// the message answered, opened again, shows as replied
		tapRow(inbox.findViewById(R.id.messages_list), "Parts");
		host.follow();
		inbox = start(host, new Intent(host.app, MessageListActivity.class));
		AdapterView<?> msgs = inbox.findViewById(R.id.messages_list);
		for (int i = 0; i < msgs.getAdapter().getCount(); i++) {
			View v = msgs.getAdapter().getView(i, null, msgs);
			assertTrue(rows, !AppHost.texts(v).contains("Parts") || CustomerAssetTest.icons(v).equals(List.of(R.drawable.email_replied)));
		}
		// both went out under the sent messages
		action(inbox, R.string.sent_messages);
		Activity sent = host.follow();
		onlyFilledButtons(sent);
		rows = rows(sent.findViewById(R.id.sent_messages_list));
		assertTrue(rows, rows.contains(", Parts]") && rows.contains(reply.getString(R.string.message_reply_suffx) + " Parts]") && !rows.contains("Ladder"));
		tapRow(sent.findViewById(R.id.sent_messages_list), "Parts");
		Activity one = host.follow();
		assertTrue(host.texts().toString(), one instanceof SentMessageActivity && host.texts().contains("Pump arrives Monday"));
		onlyFilledButtons(one);
		// the message read no longer counts as unread: only the reply does
		Activity centre = feature(host, DeviceFeatureType.NOTIFICATION_CENTER);
		assertTrue(host.texts().toString(), AppHost.texts(row(centre.findViewById(R.id.entity_menu_list), centre.getString(R.string.icon_text_messages))).contains("01"));		// the reply's own notification opens the reply
		start(host, shadowOf(told(reply.getString(R.string.message_reply_suffx) + " Parts").contentIntent).getSavedIntent());
		assertTrue(host.texts().toString(), host.texts().contains("Thanks"));
	}
	@Test
	public void o2NotificationOpensAlarmWhichIsAcknowledged() throws Exception {
		host = new AppHost(backend("", "<seed store=\"alarm\"><alarm id=\"600\" status=\"1\" linkTypeId=\"0\"><msg>Freezer door open</msg></alarm>"
				+ "<alarm id=\"601\" status=\"1\" linkTypeId=\"0\"><msg>Compressor hot</msg></alarm></seed>"));
		home(host);
		Activity centre = feature(host, DeviceFeatureType.NOTIFICATION_CENTER);
		assertTrue(host.texts().toString(), AppHost.texts(row(centre.findViewById(R.id.entity_menu_list), centre.getString(R.string.icon_text_alarms))).contains("02"));
		Activity n = feature(host, DeviceFeatureType.NOTIFICATIONS);
		tapRow(n.findViewById(R.id.notification_list), "Freezer door open");
		Activity alarm = host.follow();
		assertTrue(alarm instanceof AlarmActivity);
		List<String> seen = host.texts();
		String status = seen.get(seen.size() - 1);
		action(alarm, R.string.button_alarm_view_ack);
		// back on the alarm list the server's copy shows it acknowledged
		Activity alarms = host.follow();
		tapRow(alarms.findViewById(R.id.alarms_list), "Freezer door open");
		host.follow();
		seen = host.texts();
		assertTrue(seen.toString(), !seen.contains(status) && seen.contains("Freezer door open"));
		// closed, it no longer counts among the open alarms
		action(host.screen, R.string.button_alarm_view_close);
		centre = feature(host, DeviceFeatureType.NOTIFICATION_CENTER);
		assertTrue(host.texts().toString(), AppHost.texts(row(centre.findViewById(R.id.entity_menu_list), centre.getString(R.string.icon_text_alarms))).contains("01"));
	}
	@Test
	public void o2AlarmAndMessageOfOneIdAreBothToldInTheStatusBar() throws Exception {
		host = new AppHost(null);
		home(host);
		// one heartbeat tells of alarm 181 and message 181: neither entry replaces the other
		backend.Backend.push("<nfList><alarm id=\"181\" status=\"1\"><msg>Freezer door open</msg></alarm><msg id=\"181\" from=\"Dispatcher\"><sub>Ladder</sub></msg></nfList>");
		assertTrue(told("Ladder") != null);
		assertTrue(told("Freezer door open") != null);
	}
	@Test
	public void o3AddReminderShowsInList() throws Exception {
		// the user's reminder on a customer, due in two days
		host = new AppHost(backend("", "<seed store=\"reminder\"><reminder id=\"500\" entityTypeId=\"1\" entityId=\"101\" userList=\"U1\" description=\"Renew contract\" reminderTime=\""
				+ (System.currentTimeMillis() + 2 * 86400000L) + "\"/></seed>"));
		home(host);
		Activity list = feature(host, DeviceFeatureType.REMINDERS);
		// one for the user, one meant for the dispatcher only
		for (int to = 0; to < 2; to++) {
			action(list, R.string.icon_text_add);
			Activity add = host.follow();
			click(add, R.id.add_reminder_button_recipients);
			android.app.AlertDialog d = (android.app.AlertDialog) dialog();
			d.getListView().performItemClick(d.getListView().getAdapter().getView(to, null, d.getListView()), to, to);
			click(d.getButton(android.app.Dialog.BUTTON_POSITIVE));
			// no description: refused on the spot
			click(button(decor(add), add.getString(R.string.icon_text_add)));
			assertFalse(add.isFinishing());
			((EditText) add.findViewById(R.id.add_reminder_desc)).setText(to == 0 ? "Call supplier" : "Oil door hinge");
			click(button(decor(add), add.getString(R.string.icon_text_add)));
			assertTrue(add.isFinishing());
			// back on the list, the user's new reminder is listed
			String back = rows(BillingTest.back(host, list).findViewById(R.id.reminders_list));
			assertTrue(back, to == 1 || back.contains("Call supplier]"));
		}
		list = start(host, new Intent(host.app, ReminderListActivity.class));
		String rows = rows(list.findViewById(R.id.reminders_list));
		assertTrue(rows, rows.contains("Call supplier]") && !rows.contains("hinge"));
		// the search panel opens from the menu only
		assertFalse(list.findViewById(R.id.search_search).isShown());
		action(list, R.string.icon_text_search);
		assertTrue(list.findViewById(R.id.search_search).isShown());
		// and its text picks out the reminders that hold it
		((EditText) list.findViewById(R.id.reminders_search_desc)).setText("hinge");
		click(list, R.id.search_search);
		assertEquals("", rows(list.findViewById(R.id.reminders_list)));
		// a search by customer from today on (no end date): that customer's reminders alone
		action(list, R.string.icon_text_search);
		((EditText) list.findViewById(R.id.reminders_search_desc)).setText("");
		((EditText) list.findViewById(R.id.reminders_search_customer)).setText("acme");
		click(list, R.id.reminders_search_toDate);
		dialog().cancel();
		click(list, R.id.search_search);
		rows = rows(list.findViewById(R.id.reminders_list));
		assertTrue(rows, rows.contains("Renew contract]") && !rows.contains("Call supplier"));
		// the user's reminders are counted, not those the user made for others
		Activity centre = feature(host, DeviceFeatureType.NOTIFICATION_CENTER);
		assertTrue(host.texts().toString(), AppHost.texts(row(centre.findViewById(R.id.entity_menu_list), centre.getString(R.string.icon_text_reminders))).contains("02"));
	}
	@Test
	public void o4IncomingCallAsksToAnswerAndOpensCallScreen() throws Exception {
		host = new AppHost(null);
		home(host);
		// the server holds a call for the user; the heartbeat timer's next run fetches it
		backend.Backend.push("<openTokCall userId=\"1\" callerId=\"2\" callerName=\"Dispatcher\" callId=\"77\"/>");
		org.robolectric.android.controller.ServiceController<?> service = org.robolectric.util.ReflectionHelpers.getField(host, "service");
		Object controller = org.robolectric.util.ReflectionHelpers.getField(service.get(), "mobiController");
		((java.util.TimerTask) org.robolectric.util.ReflectionHelpers.getField(controller, "heartbeatTimerTask")).run();
		// the service's 500 ms poll hands the call to the screen
		Activity call = null;
		for (int i = 0; i < 100 && call == null; i++) {
			Thread.sleep(50);
			AppHost.settle();
			call = host.follow();
		}
		assertTrue(call instanceof DxTxContactMenuActivity);
		assertTrue(host.texts().toString(), host.texts().contains(call.getString(R.string.open_tok_call_message) + " Dispatcher"));
		// and a status-bar notification tells of it
		boolean told = false;
		for (android.app.Notification n : org.robolectric.Shadows.shadowOf((android.app.NotificationManager)
				host.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			told |= (call.getString(R.string.open_tok_call_message) + " Dispatcher").equals(String.valueOf(n.extras.get(android.app.Notification.EXTRA_TEXT)));
		}
		assertTrue(told);
		// answering asks the server for the call's session, then opens the call screen (an empty stand-in: no call library here)
		click(((android.app.AlertDialog) dialog()).getButton(android.app.Dialog.BUTTON_POSITIVE));
		assertTrue(host.follow() instanceof OpenTokCallActivity);
	}
	@Test
	public void n1ChecklistKeepsItsOrder() throws Exception {
		host = new AppHost(backend("", "<seed store=\"checkListItem\"><checkListItem id=\"801\" checkListItemTypeId=\"1\" orderIndex=\"1\" name=\"Close open work orders\" sectionTypeId=\"3\""
				+ " optionData=\"{&quot;WO_CUSTOM_STATUS_ID&quot;:&quot;1&quot;}\"/>"
				+ "<checkListItem id=\"802\" checkListItemTypeId=\"5\" orderIndex=\"2\" name=\"Send offline data\" completeAll=\"Y\" sectionTypeId=\"3\"/>"
				+ "<checkListItem id=\"803\" checkListItemTypeId=\"6\" orderIndex=\"3\" name=\"Start work\" sectionTypeId=\"3\" optionData=\"{&quot;TIME_TRACKING_TYPE_ID&quot;:&quot;2&quot;}\"/>"
				+ "<checkListItem id=\"804\" checkListItemTypeId=\"10\" orderIndex=\"4\" name=\"Start crew clock\" completePrevious=\"Y\" sectionTypeId=\"3\"/>"
				+ "<checkListItem id=\"805\" checkListItemTypeId=\"11\" orderIndex=\"5\" name=\"Open clocks\" sectionTypeId=\"3\"/>"
				+ "<checkListItem id=\"807\" checkListItemTypeId=\"9\" orderIndex=\"5\" name=\"Project clock\" sectionTypeId=\"3\"/>"
				+ "<checkListItem id=\"806\" checkListItemTypeId=\"6\" orderIndex=\"6\" name=\"Clock out\" completeAll=\"Y\" sectionTypeId=\"3\""
				+ " optionData=\"{&quot;TIME_TRACKING_TYPE_ID&quot;:&quot;2&quot;,&quot;IS_STOP_TIME_TRACKING&quot;:&quot;Y&quot;}\"/></seed>"
				+ "<seed store=\"wo\"><wo id=\"861\" number=\"WO-861\" title=\"Sweep yard\" status=\"1\" typeId=\"1\" assignedTo=\"1\" csId=\"2\"/></seed>"));
		home(host);
		Activity list = feature(host, DeviceFeatureType.CHECK_LIST);
		View items = row(list.findViewById(R.id.check_list_layout), "Send offline data").findViewById(R.id.check_list_item_list_layout);
		// the second item waits for the first
		click(row(items, "Send offline data"));
		assertEquals(list.getString(R.string.complete_action_item) + " Close open work orders", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(host.follow() == null);
		// the first one opens the work orders still open
		View first = ((android.view.ViewGroup) items).getChildAt(0);
		assertTrue(AppHost.texts(first).toString(), AppHost.texts(first).get(0).startsWith("Close open work orders"));
		assertTrue(host.texts().toString(), host.texts().stream().noneMatch(s -> s.matches("\\d+"))); // the items show no bare row number
		click(first);
		assertTrue(host.follow() instanceof WorkOrderListActivity);
		// those of the item's custom status (1, Open): not the one in progress
		String wos = rows(host.screen.findViewById(R.id.work_orders_list));
		assertTrue(wos, wos.contains("Fix boiler") && !wos.contains("Sweep yard"));
		// leaving the list hands the item back done, so the item waiting for it now opens
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		BillingTest.back(host, list);
		click(row(row(list.findViewById(R.id.check_list_layout), "Send offline data").findViewById(R.id.check_list_item_list_layout), "Send offline data"));
		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), host.follow() instanceof StatusActivity);
		// starting work is done on the spot: the server keeps the item's result as a record of its own
		host.screen = list;
		click(row(items, "Start work"));
		String held = backend.Backend.records("checkListItem").toString();
		assertTrue(held, held.matches(".*<checkListItemResult id=\"[1-9]\\d*\".*"));
		// the crew clock waits only for the item just before it (Start work, done), not for the offline data still unsent
		click(row(row(list.findViewById(R.id.check_list_layout), "Start crew clock").findViewById(R.id.check_list_item_list_layout), "Start crew clock"));
		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), host.follow() instanceof NewProjectTimeTrackingActivity);
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		BillingTest.back(host, list);
		// the offline data sent, the crew's and the project's clocks and the open clocks seen: each item is done, so clocking out waits no more
		click(row(row(list.findViewById(R.id.check_list_layout), "Send offline data").findViewById(R.id.check_list_item_list_layout), "Send offline data"));
		click(host.follow(), R.id.send_offline_items_btn);
		BillingTest.back(host, list);
		for (String item : new String[] {"Start crew clock", "Project clock", "Open clocks (0/0)"}) {
			click(row(row(list.findViewById(R.id.check_list_layout), item).findViewById(R.id.check_list_item_list_layout), item));
			host.follow();
			host.key(android.view.KeyEvent.KEYCODE_BACK);
			BillingTest.back(host, list);
		}
		click(row(row(list.findViewById(R.id.check_list_layout), "Clock out").findViewById(R.id.check_list_item_list_layout), "Clock out"));
		String told = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		assertFalse(told, told.startsWith(list.getString(R.string.complete_action_item)));
		// and it clocks the user out: the clock "Start work" started is stopped
		String acts = backend.Backend.records("activity").toString();
		assertTrue(acts, acts.contains("catId=\"2\"") && !acts.contains("aet=\"0\""));
	}
}
