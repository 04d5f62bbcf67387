package com.quavavia.devices.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Action menu of a screen, sliding in from the right. A tap reports the row's id.
 */
public class ActionSlideMenu extends SlidingListMenu {

	public static class ActionSlideMenuItem {
		public int id;
		public Drawable icon;
		public String label;
		public String iconName;
	}

	private ActionSlideMenuInterface.OnActionSlideMenuItemClickListener callback;

	public ActionSlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs, true);
	}

	public ActionSlideMenu(Activity act, int menuResource, ActionSlideMenuInterface.OnActionSlideMenuItemClickListener cb, int slideDuration) {
		super(act, null, true);
		init(act, menuResource, cb, slideDuration);
	}

	public void init(Activity act, int menuResource, ActionSlideMenuInterface.OnActionSlideMenuItemClickListener cb, int slideDuration) {
		setup(act, slideDuration);
		this.callback = cb;
	}

	public void addMenuItem(ActionSlideMenuItem item) {
		addRow(item.icon, item.label, item.iconName, item);
	}

	@Override
	protected void onItemClick(Object row) {
		if (callback != null) {
			callback.onActionSlideMenuItemClick(((ActionSlideMenuItem) row).id);
		}
	}
}
