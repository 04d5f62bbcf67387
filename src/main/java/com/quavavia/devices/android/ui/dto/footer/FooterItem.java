package com.quavavia.devices.android.ui.dto.footer;

import android.view.View;

/**
 * Data for one footer button. It holds the icon and text resource ids, an optional name and text,
 * the click listener, and whether it is the slider handle.
 */
public class FooterItem {

	/**
	 * False unless set, since no constructor takes it.
	 */
	private boolean isSliderHandle=false;
	// Get the images of the icons that we are going to be adding to the menu
	private int iconDrwableId;

	// Get the icon text that we are going to be adding to the menu
	private int iconTextId;

	// get the onclick event that we should fire when the icon is clicked
	private View.OnClickListener onClickListener;
	
	private String iconName;
	private String iconText;

	/**
	 * With this constructor, iconName and iconText stay null.
	 */
	public FooterItem(int iconDrwableId, int iconTextId, View.OnClickListener onClickListener) {
		this.iconDrwableId = iconDrwableId;
		this.iconTextId = iconTextId;
		this.onClickListener = onClickListener;
	}
	
	public FooterItem(int iconDrwableId, String iconName, int iconTextId, View.OnClickListener onClickListener) {
		this.iconDrwableId = iconDrwableId;
		this.iconTextId = iconTextId;
		this.onClickListener = onClickListener;
		this.iconName = iconName;
	}
	
	public FooterItem(int iconDrwableId, String iconName, int iconTextId, String iconText, View.OnClickListener onClickListener) {
		this.iconDrwableId = iconDrwableId;
		this.iconTextId = iconTextId;
		this.onClickListener = onClickListener;
		this.iconName = iconName;
		this.iconText = iconText;
	}

	public boolean isSliderHandle() {
		return isSliderHandle;
	}

	public void setSliderHandle(boolean isSliderHandle) {
		this.isSliderHandle = isSliderHandle;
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
