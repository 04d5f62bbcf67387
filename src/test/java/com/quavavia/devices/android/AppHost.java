package com.quavavia.devices.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.ui.activities.MainActivity;
import com.quavavia.devices.android.ui.activities.InitActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part of a start under Robolectric, which runs no service on startService/bindService:
 * starts the backend stand-in, points the app at it through its persisted on-premise redirect
 * setting, creates the real background service and hands its LocalBinder to the binding, launches
 * InitActivity, lets queries finish and follows the screens the app starts.
 */
public class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public Activity screen;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private ServiceController<MobiWorkBackgroundService> service;

	/** Starts the stand-in on a free port (data from dataDir, null: stubs/backend) and writes the redirect setting. */
	public AppHost(String dataDir) throws Exception {
		if (dataDir != null) {
			System.setProperty("backend.dir", dataDir);
		} else {
			System.clearProperty("backend.dir");
		}
		int port = backend.Backend.start(0);
		try (OutputStream out = app.openFileOutput("mobiwork_persistence", Context.MODE_APPEND)) {
			out.write(("onpremiseRedirectDomain=localhost\nonpremiseRedirectPort=" + port + "\n").getBytes());
		}
	}

	/** Starts the service as Android would for InitActivity's startService/bindService, then InitActivity itself. */
	public Activity launch() throws Exception {
		Intent intent = new Intent(app, MobiWorkBackgroundService.class);
		service = Robolectric.buildService(MobiWorkBackgroundService.class, intent).create().startCommand(0, 1);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MobiWorkBackgroundService.class),
				service.get().onBind(intent));
		return open(new Intent(app, InitActivity.class));
	}

	/** Ends every screen and the service (as when the process goes), keeping the app's files. */
	public void close() {
		for (ActivityController<?> c : screens) {
			c.pause().stop().destroy();
		}
		screens.clear();
		if (service != null) {
			service.destroy();
		}
		shadowOf(app).clearNextStartedActivities();
	}

	public void stop() {
		close();
		backend.Backend.stop();
	}

	private Activity open(Intent intent) throws Exception {
		if (!screens.isEmpty()) {
			screens.get(screens.size() - 1).pause().stop();
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c);
		screen = c.get();
		settle();
		if (screen instanceof MainActivity) {
			awaitStartSync();
		}
		return screen;
	}

	/**
	 * Home is reached: waits (as a user would) until the controller's start sync and the login's settings update (which
	 * stamps the login time) have run on their own threads.
	 */
	private void awaitStartSync() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			Object controller = ReflectionHelpers.getField(service.get(), "mobiController");
			Object settings = controller == null ? null : ReflectionHelpers.getField(controller, "settings");
			if (controller != null && (Long) ReflectionHelpers.getField(controller, "lastSyncDone") > 0
					&& (settings == null || ((com.quavavia.device.common.dto.SettingsDTO) settings).getLoginTime() > 0)) {
				break;
			}
		}
		settle();
	}

	/** The texts of every row of the screen's list or spinner, shown or scrolled off, as its adapter draws them. */
	public List<String> rows(int listId) {
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) screen.findViewById(listId);
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** Opens the screen the app started last, if any; null when it started none. */
	public Activity follow() throws Exception {
		// Robolectric hands the started intents back newest first: keep the first, drop the older ones.
		Intent next = shadowOf(app).getNextStartedActivity();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		return next == null || next.getComponent() == null ? null : open(next);
	}

	/** Runs the main looper until no AsyncTask is queued or running and no message is due. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 120000;
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
			main.idle();
			Thread.sleep(20);
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && main.isIdle() ? quiet + 1 : 0;
		}
		main.idle();
		for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
			checkRows(root);
		}
	}

	/** Fails when a shown horizontal LinearLayout draws a shown child 0 wide after a full-width one: its rows don't stack. */
	private static void checkRows(View v) {
		if (!(v instanceof ViewGroup) || v.getVisibility() != View.VISIBLE) {
			return;
		}
		ViewGroup g = (ViewGroup) v;
		boolean full = false;
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (full && c.getVisibility() == View.VISIBLE && c.getWidth() == 0 && g.getWidth() > 0 && !g.isLayoutRequested() && !texts(c).isEmpty()) {
				throw new AssertionError(g.getResources().getResourceEntryName(g.getId()) + " draws " + texts(c) + " 0 wide beside a full-width row");
			}
			full |= c.getVisibility() == View.VISIBLE && c.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT
					&& g instanceof android.widget.LinearLayout && ((android.widget.LinearLayout) g).getOrientation() == android.widget.LinearLayout.HORIZONTAL;
			checkRows(c);
		}
	}

	/** Whether the view is drawn whole in the window once a scrolling parent, if any, brings it in (as when it takes focus). */
	public static boolean inReach(View v) {
		android.graphics.Rect r = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
		v.requestRectangleOnScreen(r, true);
		return v.getHeight() > 0 && v.getGlobalVisibleRect(r) && r.height() == v.getHeight();
	}

	/** Presses and releases a key on the current screen. */
	public void key(int code) throws InterruptedException {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		settle();
	}

	/** The texts a user sees under a view: shown TextViews and Buttons, passwords masked. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		walk(v, out);
		return out;
	}

	private static void walk(View v, List<String> out) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString().trim();
			if (s.isEmpty() && t.getHint() != null) {
				s = "(" + t.getHint() + ")";
			} else if (!s.isEmpty()) {
				s = t.getTransformationMethod() instanceof PasswordTransformationMethod ? s.replaceAll(".", "*") : s;
			}
			if (!s.isEmpty()) {
				out.add(s);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				walk(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The current screen's visible texts, followed by those of a dialog shown over it. */
	public List<String> texts() {
		List<String> out = texts(screen.getWindow().getDecorView());
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			out.add("[dialog]");
			out.addAll(texts(d.getWindow().getDecorView()));
		}
		return out;
	}

	public String describe() {
		return screen.getClass().getSimpleName() + ": " + String.join(" | ", texts());
	}
}
