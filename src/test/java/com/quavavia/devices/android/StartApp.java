package com.quavavia.devices.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.quavavia.devices.android.ui.activities.LoginActivity;
import com.quavavia.devices.android.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: mvn -B -ntp -q test -Dtest=StartApp -Demail=... -Dpassword=... launches InitActivity
 * against the backend stand-in, logs in on LoginActivity as a user would and prints each screen
 * it reaches, up to MainActivity's feature buttons and slide menu. Not part of the default run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Types the email and password into LoginActivity and presses its login button; returns the screen opened, or null. */
	public static Activity logIn(AppHost host, String email, String password) throws Exception {
		type(host, email, password);
		return press(host);
	}

	private static void type(AppHost host, String email, String password) {
		((EditText) host.screen.findViewById(R.id.login_email)).setText(email);
		((EditText) host.screen.findViewById(R.id.login_password)).setText(password);
	}

	private static Activity press(AppHost host) throws Exception {
		host.screen.findViewById(R.id.button_login).performClick();
		AppHost.settle();
		return host.follow();
	}

	private static void show(AppHost host) throws Exception {
		do {
			System.out.println("[screen] " + host.describe());
		} while (host.follow() != null);
	}

	@Test
	public void start() throws Exception {
		String email = System.getProperty("email", "demo@example.com");
		String password = System.getProperty("password", "demo");
		AppHost host = new AppHost(null);
		try {
			host.launch();
			show(host);
			assertTrue("no login screen", host.screen instanceof LoginActivity);
			type(host, email, password);
			System.out.println("[user] types the email and password: " + host.describe());
			System.out.println("[user] presses Login");
			if (press(host) != null) {
				show(host);
			} else {
				System.out.println("[screen] " + host.describe());
			}
			assertTrue("login did not reach MainActivity", host.screen instanceof MainActivity);
			System.out.println("[home buttons] " + AppHost.texts(host.screen.findViewById(R.id.main_text_wo)) + AppHost.texts(host.screen.findViewById(R.id.main_text_schedule))
					+ AppHost.texts(host.screen.findViewById(R.id.main_text_customers)) + AppHost.texts(host.screen.findViewById(R.id.main_text_tasks)));
			host.key(KeyEvent.KEYCODE_MENU);
			System.out.println("[slide menu] " + AppHost.texts(host.screen.findViewById(R.id.slideMenu)));
		} finally {
			host.stop();
		}
	}
}
