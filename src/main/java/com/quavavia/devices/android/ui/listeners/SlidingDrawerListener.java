/*
 * Resizes a footer area when a SlidingDrawer opens or closes, using the screen size in pixels from
 * the given DisplayMetrics. On open it hides the common footer and the handle, and grows the
 * footer and drawer container to most of the screen height. On close it shows both views again,
 * sets the footer to 100 density-independent units and shrinks the drawer container to one pixel.
 */
package com.quavavia.devices.android.ui.listeners;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;

public class SlidingDrawerListener implements OnDrawerOpenListener,	OnDrawerCloseListener {

	ImageView sliderHandle;

	LinearLayout commonFooter;

	LinearLayout sliderContentLayout;
	SlidingDrawer slidingDrawer;

	RelativeLayout slidingDrawerLayout;
	RelativeLayout footerLayout;

	DisplayMetrics displayMetrics;
	/**
	 * The 6 here is replaced by the constructor argument; only values of 6 or less turn on the
	 * height cap in onDrawerOpened.
	 */
	int itemCount = 6;

	public SlidingDrawerListener(LinearLayout commonFooter,
			LinearLayout sliderContentLayout,	ImageView sliderHandle,
			SlidingDrawer slidingDrawer, RelativeLayout slidingDrawerLayout,
			RelativeLayout footerLayout, DisplayMetrics displayMetrics,
			int itemCount) {

		this.commonFooter = commonFooter;
		this.sliderContentLayout = sliderContentLayout;
		this.sliderHandle = sliderHandle;
		this.slidingDrawer = slidingDrawer;
		this.slidingDrawerLayout = slidingDrawerLayout;
		this.footerLayout = footerLayout;
		this.displayMetrics = displayMetrics;

		this.itemCount = itemCount;
	}

	@Override
	public void onDrawerOpened() {
		int newWidth = displayMetrics.widthPixels;
		int newHeight = displayMetrics.heightPixels;
		LayoutParams params = null;

		commonFooter.setVisibility(View.GONE);

		// Two thirds of the screen height, or three quarters on screens at most 240 by 320. For
		// example, 480 by 800 gives 533, and 240 by 320 gives 240.
		int newFooterHeight = (newHeight * 2) / 3;
		if ((newWidth <= 240) && (newHeight <= 320)) {
			newFooterHeight = (newHeight * 3) / 4;
		}

		// TODO: need to check for the logic again.
		if (itemCount <= 6)
			if (newFooterHeight > 400) {
				// With 6 or fewer items the height is capped at 400 pixels, so the 533 above
				// becomes 400; with more items it stays uncapped.
				newFooterHeight = 400;
			}

		LayoutParams footerParams = new LayoutParams(newWidth,	newFooterHeight);
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerLayout.setLayoutParams(footerParams);

		params = new LayoutParams(LayoutParams.FILL_PARENT,	LayoutParams.FILL_PARENT);
		sliderContentLayout.setLayoutParams(params);

		params = new LayoutParams(newWidth, newFooterHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		slidingDrawerLayout.setLayoutParams(params);

		sliderHandle.setVisibility(View.GONE);

	}

	@Override
	public void onDrawerClosed() {
		int newWidth = displayMetrics.widthPixels;
		int newHeight = displayMetrics.heightPixels;

		LayoutParams params = null;

		commonFooter.setVisibility(View.VISIBLE);

		// Converts 100 dp to pixels and truncates the result: a density of 1.5 gives 150.
		int newFooterHeight = (int) (100 * displayMetrics.density);

		LayoutParams footerParams = new LayoutParams (newWidth, newFooterHeight);
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerLayout.setLayoutParams(footerParams);

		// Shrinks the drawer container to a single pixel at the parent's right edge.
		params = new LayoutParams(1, 1);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slidingDrawerLayout.setLayoutParams(params);

		sliderHandle.setVisibility(View.VISIBLE);

		sliderContentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

}
