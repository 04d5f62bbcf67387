package com.quavavia.devices.android.ui.dto.footer;

import android.view.View;

/**
 * Data for one action-menu entry. It holds the icon and text resource ids, an optional name and
 * text, and the click listener.
 */
public class ActionMenuItem {

	// Get the images of the icons that we are going to be adding to the menu
	private int iconDrwableId;

	// Get the icon text that we are going to be adding to the menu
	private int iconTextId;

	// get the onclick event that we should fire when the icon is clicked
	private View.OnClickListener onClickListener;
	
	private String iconName;
	private String iconText;

	/**
	 * With this constructor, iconText stays null.
	 */
	public ActionMenuItem(int iconDrwableId, String iconName, int iconTextId, View.OnClickListener onClickListener) {
		this.iconDrwableId = iconDrwableId;
		this.iconTextId = iconTextId;
		this.onClickListener = onClickListener;
		this.iconName = iconName;
	}
	
	public ActionMenuItem(int iconDrwableId, String iconName, int iconTextId, String iconText, View.OnClickListener onClickListener) {
		this.iconDrwableId = iconDrwableId;
		this.iconTextId = iconTextId;
		this.onClickListener = onClickListener;
		this.iconName = iconName;
		this.iconText = iconText;
	}
	
	/**
	 * Copies every field from a footer item except the slider-handle flag. The footerItem must not
	 * be null.
	 */
	public ActionMenuItem(FooterItem footerItem) {
		this.iconDrwableId = footerItem.getIconDrwableId();
		this.iconTextId = footerItem.getIconTextId();
		this.onClickListener = footerItem.getOnClickListener();
		this.iconName = footerItem.getIconName();
		this.iconText = footerItem.getIconText();
	}

	public int getIconDrwableId() {
		return iconDrwableId;
	}

	public int getIconTextId() {
		return iconTextId;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setIconDrwableId(int iconDrwableId) {
		this.iconDrwableId = iconDrwableId;
	}

	public void setIconTextId(int iconTextId) {
		this.iconTextId = iconTextId;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getIconText() {
		return iconText;
	}

	public void setIconText(String iconText) {
		this.iconText = iconText;
	}

}
