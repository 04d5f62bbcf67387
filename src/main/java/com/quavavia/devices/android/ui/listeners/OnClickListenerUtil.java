package com.quavavia.devices.android.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Click listeners shared by the footer and action menu items. The listeners ignore their View
 * argument, because action menu items are called with a null view.
 */
public class OnClickListenerUtil {

	/**
	 * Request code the screens use for a sub screen they reload after (their BACKTO_REQUEST_CODE).
	 */
	private static final int BACKTO_REQUEST_CODE = 23;

	/** Closes the activity, going back to the screen that opened it. */
	public static View.OnClickListener createBackViewOnClickListener(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	/**
	 * Opens the given screen for a result under BACKTO_REQUEST_CODE, so the opening screen can
	 * reload when it comes back.
	 */
	public static View.OnClickListener createViewOnClickListener(final Intent intent, final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(intent, BACKTO_REQUEST_CODE);
			}
		};
	}
}
