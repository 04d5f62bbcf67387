package com.quavavia.devices.android.widget;

/**
 * Callback of the action slide menu.
 */
public interface ActionSlideMenuInterface {

	interface OnActionSlideMenuItemClickListener {
		void onActionSlideMenuItemClick(int id);
	}
}
