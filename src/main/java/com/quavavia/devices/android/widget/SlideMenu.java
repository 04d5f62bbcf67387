package com.quavavia.devices.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Navigation menu sliding in from the left. Rows carry a feature id and, for generic entity and
 * type rows, the option or type they open; a tap goes to the matching listener method.
 */
public class SlideMenu extends SlidingListMenu {

	public static class SlideMenuItem {
		public int id;
		public Drawable icon;
		public String label;
		public String iconName;
		public long genericEntityOptionId;
		public long typeId;
		public String typeNameSingular;
	}

	private SlideMenuInterface.OnSlideMenuItemClickListener callback;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}

	public SlideMenu(Activity act, int menuResource, SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration) {
		super(act, null, false);
		init(act, menuResource, cb, slideDuration);
	}

	/**
	 * menuResource names the (empty) menu the rows belong to; the rows themselves are added with
	 * addMenuItem. slideDuration is the slide-in time in milliseconds.
	 */
	public void init(Activity act, int menuResource, SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration) {
		setup(act, slideDuration);
		this.callback = cb;
	}

	public void addMenuItem(SlideMenuItem item) {
		addRow(item.icon, item.label, item.iconName, item);
	}

	@Override
	protected void onItemClick(Object row) {
		if (callback == null) {
			return;
		}
		SlideMenuItem item = (SlideMenuItem) row;
		if (item.genericEntityOptionId > 0) {
			callback.onSlideGenericMenuItemClick(item.id, item.genericEntityOptionId);
		} else if (item.typeId > 0) {
			callback.onSlideTypeMenuItemClick(item.id, item.typeId, item.label, item.typeNameSingular);
		} else {
			callback.onSlideMenuItemClick(item.id);
		}
	}
}
