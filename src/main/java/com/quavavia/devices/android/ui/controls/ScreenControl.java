/*
 * Sorts the display into three size classes from its pixel dimensions and applies the small-screen
 * theme below the large class.
 */
package com.quavavia.devices.android.ui.controls;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.quavavia.devices.android.R;

public class ScreenControl {

	public static final int SMALL_SCREEN = 1;
	public static final int NORMAL_SCREEN = 2;
	public static final int LARGE_SCREEN = 3;

	public static int getScreenSize(Activity activity){
		    int screenSize = NORMAL_SCREEN;

		    // Getting size of screen
		    DisplayMetrics displayMetrics = new DisplayMetrics();
		    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		    int height = displayMetrics.heightPixels;
		    int width = displayMetrics.widthPixels;

		    if ((width<=240)&& (height<=320)) {
		        screenSize = SMALL_SCREEN; //small screen
		    }else if ((width>480) && (height>854)){
		        screenSize = LARGE_SCREEN; //large screen
		    }

		    return screenSize;
	}

	public static void applyScreenTheme(Activity activity) {
		// Normal screens get the small theme too; setTheme affects only views inflated afterward,
		// so call this before setContentView.
		if(getScreenSize(activity)<LARGE_SCREEN)
			activity.setTheme(R.style.mobiworkSmallScreenTheme);

	}
}
